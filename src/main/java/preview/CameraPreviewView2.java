package preview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.util.Size;
import android.view.Surface;
import android.view.WindowManager;

import app.camera2.Camera2Manager;
import s2.CameraController;

/**
 * The Camera2 preview: sized to the preview's aspect, turned with the display, and the camera
 * opened on it once its surface comes. A video played on it is fitted to the view.
 */
public class CameraPreviewView2 extends CameraController {
    private int ratioWidth;
    private int ratioHeight;

    public CameraPreviewView2(Context context) {
        super(context, null);
    }

    /** Waits for the surface, then opens the camera on it. */
    public void requestPreview() {
        initPlayer();
    }

    @Override
    protected void onSurfaceAvailable(SurfaceTexture surface, int width, int height) {
        Camera2Manager.getInstance().setTextureView(this);
        Camera2Manager.getInstance().startCameraThread();
        Camera2Manager.getInstance().configureTransform(getContext());
    }

    public void setAspectRatio(int width, int height) {
        ratioWidth = width;
        ratioHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (ratioWidth == 0 || ratioHeight == 0) {
            setMeasuredDimension(width, height);
        } else if (width < height * ratioWidth / ratioHeight) {
            setMeasuredDimension(width, width * ratioHeight / ratioWidth);
        } else {
            setMeasuredDimension(height * ratioWidth / ratioHeight, height);
        }
    }

    /** Maps the camera's buffer onto the view, turned as the display is. */
    public void configureTransform(int viewWidth, int viewHeight, Size previewSize) {
        if (previewSize == null) return;
        int rotation = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation();
        Matrix transform = new Matrix();
        RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
        RectF bufferRect = new RectF(0, 0, previewSize.getHeight(), previewSize.getWidth());
        float centerX = viewRect.centerX();
        float centerY = viewRect.centerY();
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
            transform.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
            float scale = Math.max((float) viewHeight / previewSize.getHeight(),
                    (float) viewWidth / previewSize.getWidth());
            transform.postScale(scale, scale, centerX, centerY);
            transform.postRotate(90 * (rotation - 2), centerX, centerY);
        } else if (rotation == Surface.ROTATION_180) {
            transform.postRotate(180, centerX, centerY);
        }
        matrix = transform;
        setTransform(transform);
    }

    /** A video played on the preview keeps its aspect. */
    public void setVideoSize(int width, int height) {
        computeFitMatrix(width, height);
    }
}
