package mask;

import android.graphics.RectF;

/**
 * The crop frame's aspect, width to height.
 */
public class CropShape {
    private final int width;
    private final int height;

    public CropShape(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The largest frame of this aspect centred in the area, with a margin round it. */
    public RectF frameIn(int areaWidth, int areaHeight, float margin) {
        float maxW = areaWidth - 2 * margin;
        float maxH = areaHeight - 2 * margin;
        float scale = Math.min(maxW / width, maxH / height);
        float w = width * scale;
        float h = height * scale;
        float left = (areaWidth - w) / 2;
        float top = (areaHeight - h) / 2;
        return new RectF(left, top, left + w, top + h);
    }
}
