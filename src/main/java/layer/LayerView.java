package layer;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import mask.CropShape;

/**
 * The layer over the image that shows the crop frame.
 */
public class LayerView extends View {
    protected Paint mask;
    protected CropShape shape;
    private RectF frame;

    public LayerView(Context context) {
        super(context);
    }

    public void setMask(Paint mask) {
        this.mask = mask;
        invalidate();
    }

    public void setShape(CropShape shape) {
        this.shape = shape;
        frame = null;
        requestLayout();
    }

    /** The frame in this view's coordinates, or null before the layer has a size. */
    public RectF getFrame() {
        if (frame == null && shape != null && getWidth() > 0 && getHeight() > 0) {
            frame = shape.frameIn(getWidth(), getHeight(), 16 * getResources().getDisplayMetrics().density);
        }
        return frame;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        frame = null;
    }
}
