/*
 * Plays one video whose URL arrives in the launching intent, together with an auto-play flag and a
 * thumbnail URL. onCreate wires the views and hands off to startPlayback, which binds the
 * TextureVideoView to a PlayerEventListener. Player events then drive the loading spinner, play
 * icon, progress bar, seek bar and time text, while SeekBarListener sends finished drags back to
 * the view as seeks. Clicks on the registered views are dispatched by id in onCustomClick to
 * toggle the panels, play state, the three-choice size menu and the orientation lock. Spinner
 * requests go through setLoadingVisible, which remembers the last request in loadingVisible.
 */
package com.media.ui.activity.video;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import core.MediaManager;

import app.log.ActivityTransitions;
import app.log.Logger;
import app.log.TimeUtils;
import app.log.ViewSnapshot;

import res.AnimRes;
import res.DrawableRes;
import res.LayoutIds;
import res.ViewIds;

import player.LogBuilder;
import player.NetSpeedMonitor;
import player.PlaybackListener;

import com.media.ui.activity.media.BaseMediaActivity;
import com.media.ui.view.video.TextureVideoView;

public class MediaVideoPlayActivity extends BaseMediaActivity {
    private String logTag = "MediaVideoPlayActivity";

    private TextureVideoView videoView;

    private ImageView thumbnailView;
    private ImageView coverView;
    private ProgressBar loadingBar;

    private TextView backButton;
    private View controlPanel;

    private ImageView playButton;
    private ProgressBar progressBar;
    private SeekBar seekBar;
    private TextView timeText;
    private ImageView rotateButton;
    private ImageView menuButton;
    private LinearLayout menuLayout;
    private View controlsRoot;

    /**
     * Index 0, 1 and 2 hold the fit, fill and crop buttons; updateSizeButtons maps
     * getPlaySizeType() minus one onto these indices.
     */
    private TextView[] sizeButtons = new TextView[3];

    /**
     * Flipped by the rotate button; applyOrientation reads it to either pin the current rotation
     * or release the lock.
     */
    private boolean orientationLocked = false;
    /**
     * Degrees of display rotation captured the last time the orientation was locked; only written
     * in this class.
     */
    private int rotationAngle = 0;

    private PlayerEventListener playerListener = new PlayerEventListener();

    private NetSpeedMonitor speedMonitor;

    /**
     * Null until the first setLoadingVisible call, so that first call is always applied;
     * afterwards a request equal to the stored one is ignored.
     */
    private Boolean loadingVisible = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_media_video_play);

        setTransparentStatusBar();

        Intent intent = getIntent();

        // A null or empty URL finishes the activity before any view is looked up, which leaves
        // videoView null; onPause and onConfigurationChanged check for that.
        String url = intent.getStringExtra("arg0");
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }

        controlsRoot = findViewById(ViewIds.controls_root);

        videoView = findViewById(ViewIds.video_view);
        thumbnailView = findViewById(ViewIds.thumbnail);
        coverView = findViewById(ViewIds.cover);

        loadingBar = findViewById(ViewIds.loading);

        videoView.setOnClickListener(this);

        backButton = findViewById(ViewIds.back);
        backButton.setOnClickListener(this);

        controlPanel = findViewById(ViewIds.control_panel);

        playButton = findViewById(ViewIds.play);
        playButton.setOnClickListener(this);
        progressBar = findViewById(ViewIds.progress);

        seekBar = findViewById(ViewIds.seek_bar);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener());


        timeText = findViewById(ViewIds.time_text);


        rotateButton = findViewById(ViewIds.rotate);
        rotateButton.setOnClickListener(this);

        menuButton = findViewById(ViewIds.menu);
        menuButton.setOnClickListener(this);

        menuLayout = findViewById(ViewIds.menu_layout);

        sizeButtons[0] = findViewById(ViewIds.size_fit);
        sizeButtons[0].setOnClickListener(this);

        sizeButtons[1] = findViewById(ViewIds.size_fill);
        sizeButtons[1].setOnClickListener(this);

        sizeButtons[2] = findViewById(ViewIds.size_crop);
        sizeButtons[2].setOnClickListener(this);

        String autoStart = intent.getStringExtra("arg1");
        String thumbUrl = intent.getStringExtra("arg2");

        // Only the exact string "false" turns auto-play off; a missing extra (null) or another
        // spelling such as "FALSE" leaves it on.
        boolean isAutoPlay = !"false".equals(autoStart);

        startPlayback(url, isAutoPlay, thumbUrl);
    }

    private void startPlayback(String videoUrl, boolean autoPlay, String thumbnailUrl) {
        coverView.setVisibility(View.GONE);
        showThumbnail(thumbnailUrl);

        // Cleared only after showThumbnail has read the cached bitmap and drawable; moving this
        // above showThumbnail would discard the cached image.
        ViewSnapshot.getInstance().clear();

        videoView.setDataSource(thumbnailView, videoUrl, playerListener);

        videoView.initPlayer();

        if (autoPlay) {
            videoView.setPlayAuto(true);
            Logger.logWithTag(logTag, "自动播放");
            playButton.setImageResource(DrawableRes.ic_state_playing);
        } else {
            playButton.setImageResource(DrawableRes.ic_state_paused);
        }

        // onProgressChanged reads this monitor without a null check, so it is created here, before
        // the seek bar values are reset below.
        speedMonitor = new NetSpeedMonitor(this);

        timeText.setText("00:00:00/00:00:00");
        // Both bars start with max 0; the real maximum is set from getDuration on each progress
        // event (104).
        progressBar.setMax(0);
        progressBar.setProgress(0);
        seekBar.setMax(0);
        seekBar.setProgress(0);

        // Starts in the loading state; setLoadingVisible only makes the bar visible when the
        // source is a network one.
        setLoadingVisible(true);
        menuLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Maps numeric player events to UI updates; the meaning of each code is given by the comment
     * beside its case.
     */
    class PlayerEventListener implements PlaybackListener {

        @Override
        public void onPlayerEvent(MediaPlayer mediaPlayer, int event, String message) {
            Logger.logWithTag(logTag, "" + event);
            switch (event) {
                case 100: // 开始播放
                    Logger.logWithTag(logTag, "开始播放");
                    setLoadingVisible(false);
                    playButton.setImageResource(DrawableRes.ic_state_playing);
                    break;
                case 102: // 播放结束
                    videoView.setIdle();
                    playButton.setImageResource(DrawableRes.ic_state_paused);
                    // On completion both bars are filled to the duration and the time text shows
                    // it twice, e.g. 65000 ms gives formatDuration(65) on each side of the slash.
                    int duration = mediaPlayer.getDuration();
                    progressBar.setProgress(duration);
                    seekBar.setProgress(duration);
                    String durationText = TimeUtils.formatDuration(duration / 1000);

                    timeText.setText(durationText + "/" + durationText);

                    if (barsHidden) { // 隐藏面板的情况下，动画显示
                        toggleFullscreen(controlsRoot, backButton, controlPanel);
                    }
                    // 继续执行下面的处理
                case 101: {
                    // Event 102 reaches this block too, since it has no break, so a finished video
                    // also hides the spinner and shows the paused icon.
                    setLoadingVisible(false);
                    playButton.setImageResource(DrawableRes.ic_state_paused);
                    break;
                }
                case 103: {
                    setLoadingVisible(false);
                    playButton.setImageResource(DrawableRes.ic_state_paused);
                    break;
                }
                case 104: { // 播放进度变更

                    // The spinner is cleared on a progress tick only while the player is actually
                    // playing, so ticks that arrive while stopped leave it unchanged.
                    if (mediaPlayer.isPlaying()) {
                        setLoadingVisible(false);
                    }

                    // The maximum is refreshed on every tick because it starts at 0 and the
                    // duration is only read from the player here.
                    int total = mediaPlayer.getDuration();
                    progressBar.setMax(total);
                    seekBar.setMax(total);
                    int playedTime = mediaPlayer.getCurrentPosition();
                    progressBar.setProgress(playedTime);
                    seekBar.setProgress(playedTime);

                    // Milliseconds become whole seconds by integer division, e.g. 125400 ms passes
                    // 125 to formatDuration.
                    String playedText = TimeUtils.formatDuration(playedTime / 1000);
                    String totalText = TimeUtils.formatDuration(total / 1000);

                    timeText.setText(playedText + "/" + totalText);
                    return;
                }
                case 105:  // 播放缓冲开始
                    setLoadingVisible(true);
                    break;
                case 106:  // 播放缓冲结束
                    setLoadingVisible(false);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {

        }

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int w, int h) {
            Logger.logWithTag(logTag, "视频 w=" + w + " h=" + h);
            videoView.setVideoSize(w, h);
            videoView.refreshScale();
        }

        @Override
        public void onError(MediaPlayer mp, int what, int extra) {

        }
    }

    /**
     * Remembers the progress when a drag starts and seeks only when it ends, restoring the old
     * position if the view refuses the seek.
     */
    class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        int startProgress = 0;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            int max = seekBar.getMax();
            // Only logs each change with the current network speed; no seeking happens until the
            // drag ends.
            Logger.logWithTag(logTag, "修改进度" + progress + "/" + max + " 网速：" + speedMonitor.getSpeed() + " kb/s");
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            Logger.logWithTag(logTag, "修改进度 开始拖动");
            startProgress = seekBar.getProgress();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            Logger.logWithTag(logTag, "修改进度 结束拖动");

            int endProgress = seekBar.getProgress();
            // A drag that ends where it began, e.g. moved away and back, causes no seek.
            if (startProgress == endProgress) {
                return;
            }

            // When seekTo returns false the thumb jumps back to where the drag started, so the bar
            // never shows a position the player did not accept.
            if (!videoView.seekTo(endProgress)) {
                MediaVideoPlayActivity.this.seekBar.setProgress(startProgress);
            }
        }
    }

    private void setLoadingVisible(boolean visible) {

        // Skips a request that matches the stored state, so repeated buffering events do not keep
        // changing the view's visibility.
        if (loadingVisible != null) {
            if (loadingVisible && visible) {
                return;
            }
            if (!loadingVisible && !visible) {
                return;
            }
        }

        loadingVisible = Boolean.valueOf(visible);

        if (!visible) {
            loadingBar.setVisibility(View.GONE);
        } else {
            // For a source that is not a network one the bar stays hidden, yet loadingVisible
            // still records true, so a later show request is skipped as a repeat.
            loadingBar.setVisibility(videoView.isNetworkSource() ? View.VISIBLE :
                    View.GONE);
        }
    }

    private void showThumbnail(String thumbnailUrl) {
        // With an empty URL nothing is loaded and the thumbnail view keeps whatever visibility the
        // layout gave it.
        if (TextUtils.isEmpty(thumbnailUrl)) {
            return;
        }
        Logger.logWithTag(logTag, "显示缩略图");

        Bitmap bitmap = ViewSnapshot.getInstance().getBitmap();
        Drawable drawable = ViewSnapshot.getInstance().getDrawable();

        boolean hasCache = false;

        if (bitmap != null) {
            thumbnailView.setImageBitmap(bitmap);
            ActivityTransitions.setSharedTransitionName(thumbnailView);
            hasCache = true;
        }

        // Checked after the bitmap, so when both are cached the drawable is the image that ends up
        // shown.
        if (drawable != null) {
            thumbnailView.setImageDrawable(drawable);
            ActivityTransitions.setSharedTransitionName(thumbnailView);
            hasCache = true;
        }

        // The network load runs only when neither cached image was found.
        if (!hasCache) { // 联网获取网络缩略图
            MediaManager.getInstance().loadImage(this, thumbnailUrl, thumbnailView);
        }
        thumbnailView.setVisibility(View.VISIBLE);
    }

    private void togglePlayPause() {
        // The playing icon is the default, so a play state other than -1, 0, 1 or 2 leaves the
        // player alone yet still shows that icon.
        int id = DrawableRes.ic_state_playing;

        int playState = videoView.getPlayState();
        if (playState == -1 || playState == 0 || playState == 2) {
            // 开始或继续播放
            videoView.resumePlayback();

            int state = LogBuilder.getInstance().getState();
            // The spinner is shown on resume only when LogBuilder reports state -1 or 4; in other
            // states it is left as it was.
            if (state == -1 || state == 4) {
                setLoadingVisible(true);
            }

        } else if (playState == 1) {
            videoView.pausePlayback();
            id = DrawableRes.ic_state_paused;
        }

        playButton.setImageResource(id);
    }

    private void updateSizeButtons() {
        // 更新按钮背景颜色的高亮
        int index = videoView.getPlaySizeType() - 1;

        for (int i = 0; i < sizeButtons.length; i++) {
            if (i == index) {
                // The button matching the current size type gets the highlight color; the other
                // two get the darker one.
                sizeButtons[i].setBackgroundColor(0xFF7EB445);
            } else {
                sizeButtons[i].setBackgroundColor(0xFF333333);
            }
        }
    }

    private void applyOrientation() {

        // 锁定时按当前的旋转方向固定屏幕方向

        if (!orientationLocked) { // 设为不锁定
            Logger.logWithTag(logTag, "锁定屏幕方向-可以旋转");
            // Unspecified hands the orientation choice back to the system, so the screen follows
            // the sensor again.
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            return;
        }

        // 读取当前方向
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0: // 0: 竖屏
                rotationAngle = 0;
                Logger.logWithTag(logTag, "锁定屏幕方向-：竖屏");
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case Surface.ROTATION_90: // 1:  左横屏
                rotationAngle = 90;
                Logger.logWithTag(logTag, "锁定屏幕方向-：左横屏");
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case Surface.ROTATION_180: // 2:  反向竖屏
                rotationAngle = 180;
                Logger.logWithTag(logTag, "锁定屏幕方向-：反向竖屏");
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                break;
            case Surface.ROTATION_270: // 3:  右横屏
                rotationAngle = 270;
                Logger.logWithTag(logTag, "锁定屏幕方向-：右横屏");
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Runs on every destroy, including when onCreate finished early because the URL was
        // missing.
        LogBuilder.getInstance().release();
    }

    @Override
    protected void onCustomClick(int id) {
        if (id == ViewIds.video_view) { // 隐藏显示面板
            // Only when barsHidden is false does the toggle below change the panels away from
            // that state; the size menu is closed first so it goes along with them.
            if (!barsHidden) {
                menuLayout.setVisibility(View.GONE);
            }

            toggleFullscreen(controlsRoot, backButton, controlPanel);
            return;
        }
        if (id == ViewIds.back) {
            finish();
            return;
        }
        if (id == ViewIds.play) { // 播放/暂停按钮
            togglePlayPause();
            return;
        }

        if (id == ViewIds.menu) { // 显示三个播放模式按钮
            // Opening the menu refreshes the highlight so it reflects the current size type;
            // closing it changes nothing else.
            if (menuLayout.getVisibility() == View.VISIBLE) {
                menuLayout.setVisibility(View.GONE);
            } else {
                menuLayout.setVisibility(View.VISIBLE);
                updateSizeButtons();
            }
            return;
        }

        if (id == ViewIds.size_fit) { // 适应 fit
            // The highlight is refreshed after each matrix change, since updateSizeButtons reads
            // the type back from the view.
            videoView.applyFitMatrix();
            updateSizeButtons();
            return;
        }
        if (id == ViewIds.size_fill) { // 全屏 fill
            videoView.applyFillMatrix();
            updateSizeButtons();
            return;
        }
        if (id == ViewIds.size_crop) { // 裁切 crop
            videoView.applyCropMatrix();
            updateSizeButtons();
            return;
        }

        if (id == ViewIds.rotate) {
            // 更新锁定与否的状态，和切换按钮的图片
            orientationLocked = !orientationLocked;

            int icon = DrawableRes.ic_orientation_unlocked;
            if (orientationLocked) {
                icon = DrawableRes.ic_orientation_locked;
            }
            rotateButton.setImageResource(icon);

            applyOrientation();
            return;
        }
    }

    @Override
    public void finish() {
        super.finish();

        // No enter animation and the exit animation play on every finish path, including the back
        // key and the early finish in onCreate.
        overridePendingTransition(0, AnimRes.exit);
    }

    @Override
    public void onBackPressed() { // 直接退出
        // Calls finish directly instead of super, so no other back handling in the base classes
        // runs.
        finish();
    }

    @Override
    protected void onPause() {
        // videoView can still be null here if onCreate finished early for lack of a URL.
        if (videoView != null) {
            videoView.showPauseFrame();
        }
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Logger.logWithTag(logTag, "屏幕旋转");

        if (videoView == null) {
            return;
        }

        // Skipped when onCreate finished early, since then no video view was ever assigned.
        videoView.reinitLayout();
    }
}
