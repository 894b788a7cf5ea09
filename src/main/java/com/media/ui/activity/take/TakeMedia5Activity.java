/*
 * Runs a full-screen capture screen on the shared Camera2Manager singleton: preview, torch, lens
 * switching, photos and recording. It also plays the recorded file back onto the preview view's
 * own SurfaceTexture through the LogBuilder singleton. The playing flag links the two modes: while
 * it is set, the torch, lens, photo and record clicks only log and return. onResume starts the
 * camera thread once the preview texture exists, and onPause pushes both state singletons and
 * releases the camera. Finish opens TakeMediaImageActivity and forwards the orientation extra and
 * the photo path.
 */
package com.media.ui.activity.take;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import app.camera2.Camera2Manager;
import app.log.Logger;

import recorder.CameraManager2;
import player.LogBuilder;
import player.PlaybackListener;

import com.media.ui.view.camera.c2.PreviewC2Layout;

import res.LayoutIds;
import res.ViewIds;

import java.io.File;

@SuppressWarnings("deprecation")
public class TakeMedia5Activity extends Activity implements View.OnClickListener {
    /**
     * Tag for the log messages written when a camera action is refused during playback.
     */
    private String logTag = "VideoPayActivity";

    private Button recordButton;

    /**
     * Flipped by each accepted record click, so it is true from a start click until the next click
     * stops recording.
     */
    private boolean recording;
    /**
     * Set by play and cleared only by stopPlay; onPause leaves it unchanged.
     */
    private boolean playing;

    private PreviewC2Layout previewLayout;
    /**
     * Raw "arg0" extra, kept so finish can pass the same value on to the next screen.
     */
    private String orientation;

    private void initWindow() {
        // Must run before setContentView, because Android only accepts requestWindowFeature before
        // content is added.
        orientation = getIntent().getStringExtra("arg0");
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Codes "1" to "4" pick landscape, reverse landscape, portrait and reverse portrait. Any
        // other value, or a missing extra (null, which equals() rejects), leaves the default
        // orientation in place.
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
     * Recording and playback share this path, so play always opens the file written by the last
     * recording. The directory is created on demand because the recorder writes into it.
     */
    protected String getVideoPath() {
        String dirPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + File.separator
                + "videot";
        File file = new File(dirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dirPath + File.separator + "测试2.mp4";
    }

    /**
     * Uses the same directory but does not create it. The same path goes to takePhoto and to the
     * next screen.
     */
    protected String getImagePath() {
        String dirPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + File.separator
                + "videot";
        return dirPath + File.separator + "test.png";
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.flash) {
            // While playing is true, every camera action logs and returns; stopPlay and play are
            // not checked.
            if (playing) {
                Logger.logWithTag(logTag, "无法相机切换灯光，正在播放视频");
                return;
            }
            Camera2Manager.getInstance().toggleTorch();
        } else if (id == ViewIds.switchCamera) {
            if (playing) {
                Logger.logWithTag(logTag, "无法切换摄像头，正在播放视频");
                return;
            }
            Camera2Manager.getInstance().switchLens();
        } else if (id == ViewIds.stopPlay) {
            playing = false;
            // Undoes play in reverse: player state first, then camera preview resumed, then touch
            // disabled again.
            LogBuilder.getInstance().setState(3);
            Camera2Manager.getInstance().resumePreview(this);
            previewLayout.setActivateTouch(false);
        } else if (id == ViewIds.play) {
            // The camera is closed before the preview's SurfaceTexture is wrapped in a new Surface
            // for the player, so the same view shows the video instead of the preview.
            playing = true;
            previewLayout.setActivateTouch(true);
            Camera2Manager.getInstance().closeCamera();
            LogBuilder.getInstance().reset();
            LogBuilder.getInstance().setDataSource("", getVideoPath());
            LogBuilder.getInstance().setPlaybackListener(new PlayerListener());
            SurfaceTexture surfaceTexture = previewLayout.getPreviewView().getSurfaceTexture();
            Surface surface = new Surface(surfaceTexture);
            LogBuilder.getInstance().setSurface(surface);
            // Called last, after source, listener and surface are set.
            LogBuilder.getInstance().setState(0);
        } else if (id == ViewIds.takePicture) {
            if (playing) {
                Logger.logWithTag(logTag, "无法拍照，正在播放视频");
                return;
            }
            Camera2Manager.getInstance().takePhoto(getImagePath());
        } else if (id == ViewIds.record) {
            if (playing) {
                Logger.logWithTag(logTag, "无法录制，正在播放视频");
                return;
            }
            // The flag is flipped before the branch, so from false the first click starts
            // recording and the second click stops it.
            recording = !recording;
            if (recording) {
                Camera2Manager.getInstance().startRecording(this, getVideoPath());
                CameraManager2.getInstance().setState(1);
                recordButton.setText("录制中");
            } else {
                // Stopping releases the recorder, then the camera is reopened so the preview
                // session no longer targets the recorder's surface.
                CameraManager2.getInstance().setState(4);
                Camera2Manager.getInstance().closeCamera();
                Camera2Manager.getInstance().startCameraThread();
                Camera2Manager.getInstance().configureTransform(this);
                recordButton.setText("录制停止");
            }
        } else if (id == ViewIds.finish) {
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
        setContentView(LayoutIds.takeMedia5);

        // Layout comes first, so these lookups find the views and the preview layout exists before
        // onResume reads it.
        previewLayout = findViewById(ViewIds.previewC2Layout);

        recordButton = findViewById(ViewIds.record);
        recordButton.setOnClickListener(this);
        findViewById(ViewIds.stopPlay).setOnClickListener(this);
        findViewById(ViewIds.takePicture).setOnClickListener(this);
        findViewById(ViewIds.switchCamera).setOnClickListener(this);
        findViewById(ViewIds.flash).setOnClickListener(this);
        findViewById(ViewIds.play).setOnClickListener(this);
        findViewById(ViewIds.finish).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // The player singleton is released only here, on destroy; onPause only changes its state.
        LogBuilder.getInstance().release();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Recorder and player states are set before the camera is released.
        CameraManager2.getInstance().setState(4);
        LogBuilder.getInstance().setState(3);
        Camera2Manager.getInstance().releaseCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the texture already exists, for example after a pause, the camera thread restarts
        // directly; otherwise the view is asked to prepare a preview.
        if (previewLayout.getPreviewView().isAvailable()) {
            Camera2Manager.getInstance().startCameraThread();
            Camera2Manager.getInstance().configureTransform(this);
        } else {
            previewLayout.getPreviewView().requestPreview();
        }
    }

    /**
     * Only onPlayerEvent and onVideoSizeChanged act. Buffering updates and errors are ignored.
     */
    class PlayerListener implements PlaybackListener {

        @Override
        public void onPlayerEvent(MediaPlayer mp, int what, String extra) {
            Logger.logWithTag("--", what + "");
            // Every event code is logged; only code 102 triggers setState(2).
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
            // Passes the video's dimensions to the preview view, which now shows the playback.
            previewLayout.getPreviewView().setVideoSize(width, height);
        }
    }


}
