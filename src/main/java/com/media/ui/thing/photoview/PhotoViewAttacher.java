/*
 * Passes the ImageView straight to the library attacher and adds no behaviour of its own.
 */
package com.media.ui.thing.photoview;

import android.widget.ImageView;

/**
 * Makes an ImageView zoomable (PhotoView 1.2.4).
 */
public class PhotoViewAttacher extends uk.co.senab.photoview.PhotoViewAttacher {

    public PhotoViewAttacher(ImageView imageView) {
        super(imageView);
    }
}
