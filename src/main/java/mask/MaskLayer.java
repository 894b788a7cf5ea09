/*
 * Dims everything outside the LayerView frame with the mask paint and outlines the frame with a
 * white stroke two density units wide.
 */
package mask;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import layer.LayerView;

/**
 * A layer that dims all but the crop frame and outlines the frame.
 */
public class MaskLayer extends LayerView {
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MaskLayer(Context context) {
        super(context);
        border.setStyle(Paint.Style.STROKE);
        border.setColor(0xFFFFFFFF);
        border.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF frame = getFrame();
        // Nothing is drawn until the layer has a size and a shape, and until setMask has been
        // called.
        if (frame == null || mask == null) return;
        // Four bands above, below, left and right of the frame leave the frame itself undimmed
        // without overlapping each other.
        canvas.drawRect(0, 0, getWidth(), frame.top, mask);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), mask);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, mask);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, mask);
        // The border is drawn last, so it sits on top of the dimmed edges.
        canvas.drawRect(frame, border);
    }
}
