/*
 * Singleton over Camera2Base that binds a preview view, opens and sizes the camera preview, takes
 * photos and videos, and passes capture results to a listener. setTextureView must run before
 * configureTransform or any preview surface is built, since those read the view and the width and
 * height copied from it. Results reach this class through dispatchMessage, which reposts them to
 * CameraHandler; the handler then hands each String result to the listener with a thumbnail flag.
 * The previewing flag shares state across calls: a photo sets it and so makes focus and zoom
 * requests do nothing.
 */
package app.camera2;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Size;
import android.view.MotionEvent;
import android.view.Surface;

import recorder.CameraManager2;
import capture.CaptureListener;
import preview.CameraPreviewView2;

import java.io.File;

public class Camera2Manager extends Camera2Base {
    private static Camera2Manager instance;

    private CameraPreviewView2 textureView;
    /**
     * Created with the no-argument Handler constructor when the singleton is built, so messages
     * are handled on the looper of the thread that first called getInstance.
     */
    private CameraHandler handler = new CameraHandler();
    private CaptureListener listener;

    /**
     * Set true once a picture is taken, which blocks focus and zoom. configureTransform,
     * resumePreview, toggleTorch and switchLens clear it.
     */
    private boolean previewing;
    private int previewWidth;
    private int previewHeight;

    private String tag2 = "Camera2Manager";


    /**
     * Drops the result when no listener is set.
     */
    private void notifyListener(String result, boolean isThumb) {
        if (listener == null) {
            return;
        }
        listener.onCaptureResult(result, isThumb);
    }

    public static Camera2Manager getInstance() {
        if (instance == null) {
            instance = new Camera2Manager();
        }
        return instance;
    }


    @Override
    protected int[] getTargetSize() {
        return new int[]{previewWidth, previewHeight};
    }

    /**
     * Creates the missing parent directory of an output file and logs whether mkdirs succeeded. A
     * null or empty path does nothing.
     */
    protected void ensureParentDir(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File dir = new File(filePath).getParentFile();
        if (!dir.exists()) {
            boolean mkdirs = dir.mkdirs();
            log("创建文件夹" + mkdirs);
        }
    }

    /**
     * Opens the camera, then matches the view to the chosen preview size. In portrait the size is
     * swapped, so a 1920x1080 preview sets a 1080:1920 aspect ratio.
     */
    public void configureTransform(Context context) {
        previewing = false;
        openCamera(context);

        Size mPreviewSize = getPreviewSize();

        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            textureView.setAspectRatio(mPreviewSize.getWidth(), mPreviewSize.getHeight());
        } else {
            textureView.setAspectRatio(mPreviewSize.getHeight(), mPreviewSize.getWidth());
        }

        textureView.configureTransform(previewWidth, previewHeight, mPreviewSize);
    }

    /**
     * Does nothing unless the camera is open and the view's surface is ready. The flag is set
     * before capture, so focus and zoom are ignored until it is cleared.
     */
    public void takePhoto(String photoPath) {
        if (!isOpened()) {
            return;
        }

        if (!textureView.isAvailable()) {
            return;
        }

        previewing = true;
        ensureParentDir(photoPath);

        takePicture(photoPath);

    }

    public void releaseCamera() {
        stopBackgroundThread();
        release();
    }
    public void startRecording(Activity activity, String videoPath) {
        startRecordingWithRotation(activity, videoPath, -1);
    }

    /**
     * Returns without recording when the camera is not open. Otherwise it stores the rotation on
     * the recorder singleton before recording starts.
     */
    public void startRecordingWithRotation(Activity activity, String videoPath, int initialRotation) {
        if (!isOpened()) {
            return;
        }
        ensureParentDir(videoPath);

        CameraManager2.getInstance().setInitialRotation(initialRotation);
        startVideoRecord(activity, videoPath);
    }

    public void closeCamera() {
        CameraManager2.getInstance().setState(4);
        // Read before release(), which resets it, so the camera reopens on the same lens.
        boolean front = preferFront;
        stopPreview();
        preferFront = front;
    }

    public void startCameraThread() {
        startBackgroundThread();
    }


    public void stopPreview() {
        release();
    }

    @Override
    protected Surface createPreviewSurface(Size mPreviewSize) {
        SurfaceTexture surfaceTexture = textureView.getSurfaceTexture();
        surfaceTexture.setDefaultBufferSize(mPreviewSize.getWidth(), mPreviewSize.getHeight());
        return new Surface(surfaceTexture);
    }

    /**
     * Ignored after a photo or while the camera is closed.
     */
    public void setFocusArea(Rect r) {
        if (previewing) {
            return;
        }
        if (!isOpened()) {
            return;
        }
        startFocus(r);
    }

    public void toggleTorch() {
        if (!isOpened()) {
            return;
        }
        previewing = false;
        toggleFlash();
    }

    public void switchLens() {
        previewing = false;
        switchCamera();
    }


    public void handleTouch(MotionEvent event) {
        if (previewing) {
            return;
        }
        if (!isOpened()) {
            return;
        }
        zoom(event);
    }



    public void resumePreview(Context context) {
        previewing = false;
        resume(context);
    }

    public void setTextureView(CameraPreviewView2 view) {
        this.textureView = view;
        // A view that has not been laid out yet reports 0 for both sizes.
        previewWidth = view.getWidth();
        previewHeight = view.getHeight();
    }



    @Override
    protected void dispatchMessage(Message msg) {
        Message handlerMsg = new Message();
        handlerMsg.what = msg.what;
        handlerMsg.obj = msg.obj;
        handlerMsg.arg1 = msg.arg1;
        handlerMsg.arg2 = msg.arg2;
        handler.sendMessage(handlerMsg);
    }


    class CameraHandler extends Handler {

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            Object obj = msg.obj;
            switch (msg.what) {
                case 21:

                    // Any obj that is not a String becomes an empty result. Message 21 goes out
                    // with isThumb false, message 20 with true, and other codes are ignored.
                    String previewResult = obj != null && obj instanceof String ? (String) obj : "";
                    notifyListener(previewResult, false);
                    break;
                case 20:
                    String completeResult = obj != null && obj instanceof String ? (String) obj : "";
                    notifyListener(completeResult, true);
                    break;
            }
        }
    }
}
