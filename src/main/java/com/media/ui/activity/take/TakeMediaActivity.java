/*
 * Runs the same kind of capture and playback screen as the Camera2 variant, but with a
 * PhotoCapture session and a SurfaceView-based preview layout. onCreate reads the display size and
 * creates the session, and initViews then binds the layout's surface view to it with those
 * dimensions. No playback flag exists, so camera clicks reach the session even during playback.
 * Play closes the camera and plays the recorded file onto the layout's play surface; stopPlay
 * releases the player and resumes the camera. onPause releases the player and closes the camera,
 * and onResume reopens it once the texture is available.
 */
package com.media.ui.activity.take;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import app.camera.PhotoCapture;
import app.log.Logger;

import player.LogBuilder;
import player.PlaybackListener;

import com.media.ui.view.camera.c1.PreviewC1Layout;

import res.LayoutIds;
import res.ViewIds;

import java.io.File;

public class TakeMediaActivity extends Activity implements View.OnClickListener {

    private Button recordButton;

    /**
     * True between a start click and the following stop click; it picks which branch the record
     * button runs.
     */
    private boolean recording = false;

    private PreviewC1Layout previewLayout;
    /**
     * Created in onCreate before initViews, which calls it immediately.
     */
    private PhotoCapture cameraSession;
    /**
     * Display metrics read once in onCreate and passed to setSurfaceView.
     */
    private int screenWidth;
    private int screenHeight;
    private String orientation;

    private void initWindow() {
        orientation = this.getIntent().getStringExtra("arg0");
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if ("1".equals(orientation)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        if ("2".equals(orientation)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        }
        if ("3".equals(orientation)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if ("4".equals(orientation)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        }

        Window window = this.getWindow();
        window.setFormat(PixelFormat.TRANSLUCENT); // 让window的背景透明
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);      // 半透明导航栏
    }

    /**
     * Requires cameraSession to be non-null. The layout is initialized before its surface view is
     * handed to the session, and the session is then given back to the layout.
     */
    private void initViews() {
        recordButton = findViewById(ViewIds.record);
        recordButton.setOnClickListener(this);
        findViewById(ViewIds.stopPlay).setOnClickListener(this);
        findViewById(ViewIds.takePicture).setOnClickListener(this);
        findViewById(ViewIds.switchCamera).setOnClickListener(this);
        findViewById(ViewIds.flash).setOnClickListener(this);
        findViewById(ViewIds.finish).setOnClickListener(this);
        findViewById(ViewIds.play).setOnClickListener(this);

        previewLayout = findViewById(ViewIds.previewC1Layout);
        previewLayout.initView(this, false);
        cameraSession.setSurfaceView(previewLayout.getSurfaceView(), screenWidth, screenHeight);
        previewLayout.setCameraManager(cameraSession);
    }

    /**
     * Its file name differs from TakeMedia5Activity's, so the two screens keep separate recordings
     * while sharing the photo path.
     */
    private String getVideoPath() {
        String dirPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + File.separator
                + "videot";
        File file = new File(dirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dirPath + File.separator + "测试4.mp4";
    }

    protected String getImagePath() {
        String dirPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + File.separator
                + "videot";
        return dirPath + File.separator + "test.png";
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each camera action calls the session directly; nothing checks whether playback is
        // running.
        if (id == ViewIds.switchCamera) {
            //切换摄像头
            cameraSession.switchCamera();
        } else if (id == ViewIds.takePicture) {
            //拍照
            cameraSession.takePicture(getImagePath(), null, null);
        } else if (id == ViewIds.stopPlay) {
            //停止播放
            LogBuilder.getInstance().release();
            // The player is fully released rather than reset, and play calls reset before reusing
            // it.
            cameraSession.resumeCamera();
        } else if (id == ViewIds.flash) {
            cameraSession.toggleTorch();
        } else if (id == ViewIds.record) {
            // Start and stop use explicit branches: the flag is set before recordVideo and cleared
            // before stopVideo.
            if (!recording) {
                recording = true;
                cameraSession.recordVideo(getVideoPath());
                recordButton.setText("停止");
            } else {
                recording = false;
                cameraSession.stopVideo();
                recordButton.setText("开始");
            }
        } else if (id == ViewIds.play) {
            //播放
            cameraSession.closeCamera();
            // Reset comes first so source, listener and surface are set on a fresh player, with
            // setState(0) last.
            LogBuilder.getInstance().reset();
            LogBuilder.getInstance().setDataSource("", getVideoPath());
            LogBuilder.getInstance().setPlaybackListener(new PlayerListener2());
            LogBuilder.getInstance().setPlaySurface(previewLayout.getSurfacePlay());
            LogBuilder.getInstance().setState(0);
        } else if (id == ViewIds.finish) {
            //结束
            Intent intent = new Intent();
            intent.setClass(this, TakeMediaImageActivity.class);
            intent.putExtra("arg0", orientation);
            intent.putExtra("arg1", getImagePath());
            this.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initWindow();
        setContentView(LayoutIds.takeMedia);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Logs the measured screen size used for the surface view.
        Logger.logWithTag("-----", "-----widthPixels:" + screenWidth+" heightPixels:"+screenHeight);
        // Must exist before initViews, which passes it to the preview layout.
        cameraSession = new PhotoCapture(TakeMediaActivity.this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        LogBuilder.getInstance().release();
        super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();
        // The player is released before the camera closes; onResume later reopens only the camera.
        LogBuilder.getInstance().release();
        cameraSession.closeCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An existing texture means the camera can reopen at once; otherwise the layout is asked
        // for a preview first.
        if (previewLayout.isTextureAvailable()) {
            cameraSession.reopenCamera();
        } else {
            previewLayout.requestPreview();
        }
    }


    /**
     * Only onPlayerEvent acts; the other callbacks have empty bodies.
     */
    class PlayerListener2 implements PlaybackListener {

        @Override
        public void onPlayerEvent(MediaPlayer mp, int what, String extra) {
            Logger.logWithTag("--", what + "");
            // All event codes are logged, and only code 102 triggers setState(2).
            if (what == 102) {
                LogBuilder.getInstance().setState(2);
            }
        }

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {

        }

        @Override
        public void onError(MediaPlayer mp, int what, int extra) {

        }

        @Override
        public void onVideoSizeChanged(MediaPlayer mMediaPlayer, int width, int height) {

        }
    }


}
