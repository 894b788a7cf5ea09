/*
 * Shows a single image, full screen on black, decoded from the file path in the "arg1" extra.
 */
package com.media.ui.activity.take;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import app.log.BitmapUtils;

/**
 * Shows the photo a take screen wrote, whose path comes in "arg1".
 */
public class TakeMediaImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setBackgroundColor(0xFF000000);
        setContentView(image);
        String path = getIntent().getStringExtra("arg1");
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The screen's pixel width and height are passed to the decoder as the bounds for the
        // bitmap.
        image.setImageBitmap(BitmapUtils.decodeBitmap(path, dm.widthPixels, dm.heightPixels));
    }
}
