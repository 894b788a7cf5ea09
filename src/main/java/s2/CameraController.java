package s2;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * A TextureView that shows a video: its surface events go to the hooks once initPlayer() has
 * run, and the video is fitted, stretched or cropped into the view through matrix.
 */
public class CameraController extends TextureView implements TextureView.SurfaceTextureListener {
    protected Matrix matrix;

    public CameraController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts listening to the surface; one already there counts as just made. */
    public void initPlayer() {
        setSurfaceTextureListener(this);
        if (isAvailable()) {
            onSurfaceAvailable(getSurfaceTexture(), getWidth(), getHeight());
        }
    }

    protected void onSurfaceAvailable(SurfaceTexture surface, int width, int height) {
    }

    protected boolean onSurfaceDestroyed(SurfaceTexture surface) {
        return true;
    }

    protected void onSurfaceSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    protected void onSurfaceUpdated(SurfaceTexture surface) {
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        onSurfaceAvailable(surface, width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return onSurfaceDestroyed(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        onSurfaceSizeChanged(surface, width, height);
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        onSurfaceUpdated(surface);
    }

    /** The whole video inside the view, its aspect kept. */
    protected void computeFitMatrix(int videoWidth, int videoHeight) {
        float scale = Math.min((float) getWidth() / videoWidth, (float) getHeight() / videoHeight);
        scaleVideo(videoWidth * scale, videoHeight * scale);
    }

    /** The video stretched over the whole view. */
    protected void computeFillMatrix(int videoWidth, int videoHeight) {
        scaleVideo(getWidth(), getHeight());
    }

    /** The view covered, the video's aspect kept and its edges cut. */
    protected void computeCropMatrix(int videoWidth, int videoHeight) {
        float scale = Math.max((float) getWidth() / videoWidth, (float) getHeight() / videoHeight);
        scaleVideo(videoWidth * scale, videoHeight * scale);
    }

    private void scaleVideo(float width, float height) {
        if (getWidth() == 0 || getHeight() == 0) return;
        matrix = new Matrix();
        matrix.setScale(width / getWidth(), height / getHeight(), getWidth() / 2f, getHeight() / 2f);
        setTransform(matrix);
    }
}
