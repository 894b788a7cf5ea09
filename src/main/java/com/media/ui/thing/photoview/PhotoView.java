/*
 * Passes both constructors straight through to the library's PhotoView and adds no behaviour of
 * its own.
 */
package com.media.ui.thing.photoview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A zoomable image (PhotoView 1.2.4).
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
