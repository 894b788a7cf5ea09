/*
 * Camera preview screen built on a PreviewC2Layout and the Camera2Manager singleton. onCreate
 * prepares the window and the layout. onResume starts the camera thread and applies the transform
 * when the preview surface is ready, or requests the preview otherwise, and onPause releases the
 * camera on every pause.
 */
package com.media.ui.activity.preview;

import android.os.Bundle;

import app.camera2.Camera2Manager;

import com.media.ui.view.camera.c2.PreviewC2Layout;

import base.CameraBaseActivity;

public class PreviewCamera2Activity extends CameraBaseActivity {
    private PreviewC2Layout previewLayout;

    protected void initLayout() {
        prepareWindow();
        previewLayout = new PreviewC2Layout(this);
        setContentView(previewLayout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (previewLayout == null) {
            return;
        }
        // Starting the camera thread and applying the transform need an available preview; without
        // one, the preview view is asked to prepare instead.
        if (previewLayout.getPreviewView().isAvailable()) {
            Camera2Manager.getInstance().startCameraThread();
            Camera2Manager.getInstance().configureTransform(this);
        } else {
            previewLayout.getPreviewView().requestPreview();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        //释放相机
        Camera2Manager.getInstance().releaseCamera();
    }
}
