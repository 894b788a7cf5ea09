package factory;

import android.graphics.Paint;

/**
 * Makes the paint that dims what lies outside the crop frame.
 */
public class MaskFactory {

    public static Paint createMask() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0x99000000);
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }
}
