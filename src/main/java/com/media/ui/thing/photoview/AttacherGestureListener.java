/*
 * Turns double and single taps into zoom changes and tap callbacks on a PhotoViewAttacher. The
 * attacher holds the scale levels, the display rect and the listeners, and this class only reads
 * or drives them. The attacher can be replaced or cleared through the setter. While it is null,
 * both tap handlers return false, so the tap is reported as not handled.
 */
package com.media.ui.thing.photoview;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 手势监听器：双击切换缩放级别，单击回调给图片或视图的点击监听
 */
public class AttacherGestureListener implements GestureDetector.OnDoubleTapListener {

    /**
     * May be null; the tap handlers check it before every use.
     */
    private PhotoViewAttacher attacher;

    public AttacherGestureListener(PhotoViewAttacher attacher) {
        this.setAttacher(attacher);
    }

    public void setAttacher(PhotoViewAttacher attacher){
        this.attacher = attacher;
    }

    /**
     * Double tap steps the zoom up, anchored at the tap point. Below minimum goes to minimum,
     * below medium goes to medium and below maximum goes to maximum. At maximum it goes back to
     * minimum.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (attacher == null) return false;

        // An ArrayIndexOutOfBoundsException thrown while reading or setting the scale is
        // swallowed, and the tap is still reported as handled.
        try {
            float scale = attacher.getScale();
            float x = e.getX();
            float y = e.getY();
            // With levels 1, 1.75 and 3, a scale of 0.8 goes to 1, 1.2 goes to 1.75, 2 goes to 3,
            // and 3 goes back to 1.
            if (scale < attacher.getMinimumScale()) {
                attacher.setScale(attacher.getMinimumScale(), x, y, true);
            } else if (scale >= attacher.getMinimumScale() && scale < (attacher.getMediumScale())) {
                attacher.setScale(attacher.getMediumScale(), x, y, true);
            } else if (scale < attacher.getMaximumScale()) {
                attacher.setScale(attacher.getMaximumScale(), x, y, true);
            } else {
                attacher.setScale(attacher.getMinimumScale(), x, y, true);
            }
        } catch (ArrayIndexOutOfBoundsException ignored) {
        }
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        // Returns false so the events inside a double-tap gesture are left unconsumed.
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {

        if (attacher == null) return false;

        ImageView imageView = attacher.getImageView();
        if (attacher.getOnPhotoTapListener() != null) {
            final RectF displayRect = attacher.getDisplayRect();
            if (null != displayRect) {
                final float x = e.getX(), y = e.getY();

                // Check to see if the user tapped on the photo
                if (displayRect.contains(x, y)) {
                    // Maps the tap to a fraction of the shown image. A tap at x=150 on a rect with
                    // left 100 and width 200 gives 0.25, and contains() keeps both results within
                    // 0..1.
                    float xResult = (x - displayRect.left) / displayRect.width();
                    float yResult = (y - displayRect.top) / displayRect.height();
                    attacher.getOnPhotoTapListener().onPhotoTap(imageView, xResult, yResult);
                    return true;
                }
            }
        }
        // Reached when there is no photo listener, no display rect, or the tap missed the image.
        // The view listener gets raw view coordinates, and the method still returns false.
        if (attacher.getOnViewTapListener() != null) {
            attacher.getOnViewTapListener().onViewTap(imageView, e.getX(), e.getY());
        }
        return false;
    }
}
