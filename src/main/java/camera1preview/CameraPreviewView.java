package camera1preview;

import android.content.Context;
import android.graphics.SurfaceTexture;

import app.camera.PhotoCapture;
import s2.CameraController;

/**
 * The Camera1 preview: when its surface comes, the camera opens on it, and when it goes, the
 * camera is released.
 */
public class CameraPreviewView extends CameraController {
    private PhotoCapture manager;

    public CameraPreviewView(Context context) {
        super(context, null);
    }

    public void setCameraManager(PhotoCapture manager) {
        this.manager = manager;
    }

    /** Waits for the surface again (the camera is not opened before it comes). */
    public void requestPreview() {
        initPlayer();
    }

    @Override
    protected void onSurfaceAvailable(SurfaceTexture surface, int width, int height) {
        if (manager == null) return;
        manager.setTextureView(this);
        manager.reopenCamera();
    }

    @Override
    protected boolean onSurfaceDestroyed(SurfaceTexture surface) {
        if (manager != null) {
            manager.closeCamera();
        }
        return true;
    }
}
