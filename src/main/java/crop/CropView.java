/*
 * Draws a bitmap through an ImageView under an optional LayerView whose frame marks the crop area.
 * One Matrix holds the image's placement: placeImage sets it, drags add to it, and
 * getCroppedBitmap inverts it to map the frame back to image pixels.
 */
package crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import layer.LayerView;

/**
 * An image under a crop frame: a drag moves the image, and getCroppedBitmap() cuts out what lies
 * in the frame. Restricted, the image always covers the frame.
 */
public class CropView extends FrameLayout {
    private final ImageView imageView;
    /**
     * The only record of where the image sits, in view coordinates.
     */
    private final Matrix matrix = new Matrix();
    private Bitmap image;
    private LayerView layer;
    private boolean restrict;
    /**
     * The last pointer position; each move adds only the change since the one before.
     */
    private float lastX;
    private float lastY;

    public CropView(Context context) {
        super(context);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImage(Bitmap image) {
        this.image = image;
        imageView.setImageBitmap(image);
        placeImage();
    }

    public void setLayerView(LayerView layer) {
        if (this.layer != null) removeView(this.layer);
        this.layer = layer;
        // Added after the ImageView, so the layer draws over the image.
        addView(layer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        placeImage();
    }

    public void setRestrict(boolean restrict) {
        this.restrict = restrict;
        placeImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The layer has not been laid out yet at this point, so its frame may still be null.
        // Posting waits for the layout to finish.
        post(new Runnable() {
            @Override
            public void run() {
                placeImage();
            }
        });
    }

    /** The frame, or the whole view without a layer. */
    private RectF frame() {
        RectF frame = layer == null ? null : layer.getFrame();
        return frame != null ? frame : new RectF(0, 0, getWidth(), getHeight());
    }

    /** Centres the image on the frame, large enough to cover it (restricted) or to fit the view. */
    private void placeImage() {
        if (image == null || getWidth() == 0) return;
        RectF frame = frame();
        // Restricted uses the larger ratio, so the image covers the frame: a 600x400 image in a
        // 300x300 frame gets 0.75, making it 450x300. Unrestricted fits the view: in 1080x1920 the
        // same image gets 1.8.
        float scale = restrict
                ? Math.max(frame.width() / image.getWidth(), frame.height() / image.getHeight())
                : Math.min((float) getWidth() / image.getWidth(), (float) getHeight() / image.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate(frame.centerX() - image.getWidth() * scale / 2,
                frame.centerY() - image.getHeight() * scale / 2);
        imageView.setImageMatrix(matrix);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every touch comes here, so the layer never receives one.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (image == null) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                // Returning true on down is what makes the later move events arrive.
                return true;
            case MotionEvent.ACTION_MOVE:
                moveImage(event.getX() - lastX, event.getY() - lastY);
                lastX = event.getX();
                lastY = event.getY();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveImage(float dx, float dy) {
        if (restrict) {
            RectF bounds = imageBounds();
            RectF frame = frame();
            // This keeps the image's edges outside the frame. With the image at 0..450 and the
            // frame at 75..375, dx is limited to -75..75.
            dx = Math.max(frame.right - bounds.right, Math.min(frame.left - bounds.left, dx));
            dy = Math.max(frame.bottom - bounds.bottom, Math.min(frame.top - bounds.top, dy));
        }
        matrix.postTranslate(dx, dy);
        imageView.setImageMatrix(matrix);
    }

    private RectF imageBounds() {
        RectF bounds = new RectF(0, 0, image.getWidth(), image.getHeight());
        matrix.mapRect(bounds);
        return bounds;
    }

    /** The part of the image inside the frame, at the image's own resolution. */
    public Bitmap getCroppedBitmap() {
        if (image == null) return null;
        placeIfNeeded();
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        RectF area = frame();
        // This turns the frame into image pixels. Rounding and clamping then keep the rectangle
        // inside the bitmap.
        inverse.mapRect(area);
        int left = Math.max(0, Math.round(area.left));
        int top = Math.max(0, Math.round(area.top));
        int right = Math.min(image.getWidth(), Math.round(area.right));
        int bottom = Math.min(image.getHeight(), Math.round(area.bottom));
        if (right <= left || bottom <= top) {
            // If the frame misses the image entirely, the result is a copy of the whole image.
            return Bitmap.createBitmap(image);
        }
        return Bitmap.createBitmap(image, left, top, right - left, bottom - top);
    }

    private void placeIfNeeded() {
        // An identity matrix means the image was never placed. If the view has no width yet, it
        // stays identity, and view coordinates are read as image pixels.
        if (matrix.isIdentity()) placeImage();
    }
}
