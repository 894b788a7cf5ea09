/*
 * Declares an interface for photo taps that, as written, has no members.
 */
package com.media.ui.thing.photoview;

public interface OnPhotoTapListener {
}
