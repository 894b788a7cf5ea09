/*
 * Camera preview screen that pairs a PreviewC1Layout with a PhotoCapture controller. initLayout
 * builds the layout and bindCamera connects it to the controller, capping picture size at the
 * screen's pixel size. onResume reopens the camera when the texture is ready or requests a
 * preview, and onPause closes the camera.
 */
package com.media.ui.activity.preview;

import android.os.Bundle;
import android.util.DisplayMetrics;

import app.camera.PhotoCapture;

import com.media.ui.view.camera.c1.PreviewC1Layout;

import base.CameraBaseActivity;

public class PreviewCameraActivity extends CameraBaseActivity {
    private PhotoCapture cameraController;

    private PreviewC1Layout previewLayout;

    /**
     * Example: a 1080 by 1920 screen caps pictures at 1080 wide and 1920 high. The layout is
     * initialized before its surface view is handed to the controller, and it receives the
     * controller last.
     */
    protected void bindCamera(PreviewC1Layout preLayout) {
        cameraController = new PhotoCapture(this);
        previewLayout = preLayout;
        final DisplayMetrics screenMetrics = getResources().getDisplayMetrics();
        int pictureMaxW = screenMetrics.widthPixels;
        int pictureMaxH = screenMetrics.heightPixels;

        preLayout.initView(this, false);
        cameraController.setSurfaceView(preLayout.getSurfaceView(), pictureMaxW, pictureMaxH);

        preLayout.setCameraManager(cameraController);
    }

    protected void initLayout() {
        prepareWindow();
        PreviewC1Layout preLayout = new PreviewC1Layout(this);
        setContentView(preLayout);
        bindCamera(preLayout);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returns early if bindCamera has not set the controller or the layout.
        if (cameraController == null) {
            return;
        }
        if (previewLayout == null) {
            return;
        }
        // With a ready texture the camera reopens at once; otherwise the preview waits for it.
        if (previewLayout.isTextureAvailable()) {
            cameraController.reopenCamera();
        } else {
            previewLayout.requestPreview();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (cameraController == null) {
            return;
        }
        // The camera is closed on every pause and reopened or re-requested in onResume.
        cameraController.closeCamera();

    }
}
