/*
 * Shows a single image in a crop view and saves the chosen region to a new file in the output
 * directory. onCreate reads the source path and size limits from the shared MediaConfig and works
 * out the decode bounds. It then posts a delayed message to CropHandler, which calls loadImage on
 * the main thread. loadImage decodes the image and corrects its orientation, then setupCropLayer
 * adds a fixed-ratio mask. onConfirm writes the cropped bitmap out and finishes with the file
 * path. onDestroy cancels the pending load.
 */
package com.media.ui.activity.image;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.media.ui.activity.media.BaseMediaActivity;

import java.io.File;

import core.MediaConfig;
import core.MediaManager;
import crop.CropView;
import factory.MaskFactory;
import layer.LayerView;
import mask.CropShape;
import mask.MaskLayer;
import res.LayoutIds;
import res.ViewIds;
import app.log.BitmapUtils;
import app.log.FileUtils;
import app.log.Logger;

public class ImageCropActivity extends BaseMediaActivity {
    private String tag = "ImageCropActivity";
    /**
     * Created with the no-argument Handler constructor, so it binds to the looper of the thread
     * that builds the activity, which is the main thread, and loadImage runs there.
     */
    private CropHandler handler = new CropHandler();
    private CropView cropView;
    private LinearLayout cropContainer;
    private MediaConfig config;
    private String imagePath;
    /**
     * Decode bounds from onCreate: the configured maximum, or else the screen size, with width
     * clamped so it never exceeds height.
     */
    private int width;
    private int height;

    private void loadImage(){
        this.cropView = new CropView(this);
        this.cropContainer.addView(cropView);

        // Decoding is capped at the width and height worked out in onCreate; a null result leaves
        // the screen through onBackPressed before any layer is set up.
        Bitmap bitmap = BitmapUtils.decodeBitmap(imagePath,width,height);
        if (bitmap == null){
            Logger.logWithTag(tag,"bitmap：读取失败");
            this.onBackPressed();
            return;
        }

//        修正bitmap
        bitmap = BitmapUtils.fixOrientation(imagePath,bitmap);

        this.cropView.setImage(bitmap);

        setupCropLayer();

        // The loading overlay is hidden only after a successful load, so on a decode failure it
        // stays visible until the screen closes.
        View mask = findViewById(ViewIds.v_loading);
        mask.setVisibility(View.GONE);
    }

    private void setupCropLayer(){
        /*
        设置裁剪的格式
         */
        int w = this.config.getCropWidth();
        int h = this.config.getCropHeight();

        // Non-positive crop sizes fall back to 100, so a config of 0×300 gives a 100×300 crop
        // shape.
        if (w <= 0){
            w = 100;
        }
        if (h <= 0){
            h = 100;
        }

        LayerView layer = new MaskLayer(this);
        layer.setMask(MaskFactory.createMask());
        layer.setShape(new CropShape(w,h));
        cropView.setLayerView(layer);
        // Restrict mode is switched on after the layer is attached, so the restriction uses the
        // mask shape just set.
        cropView.setRestrict(true);
    }

    //    处理图片
    @Override
    public void onConfirm(){
        // A new image file is created in the MediaManager output directory on every confirm; if
        // saving fails, the failure is logged and the screen stays open so the user can try again.
        Bitmap bitmap = cropView.getCroppedBitmap();
        File file = FileUtils.createImageFile(this, MediaManager.getInstance().getOutputDir());
        boolean result = BitmapUtils.saveBitmap(bitmap,file);

        if (!result){
            Logger.logWithTag(tag,"保存失败");
            return;
        }

        String path = file.getAbsolutePath();

        finishWithPath(path);
    }

    @Override
    public void initBarViews(TextView backTextView, TextView contentTextView, TextView actionTextView) {
        backTextView.setText("返回");
        contentTextView.setText("裁剪");
        actionTextView.setText("完成");
        actionTextView.setSelected(true);
    }

    // loads the image when the delayed message arrives
    class CropHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The message contents are ignored; any message delivered here triggers a full image
            // load.
            loadImage();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_image_crop);
        setTransparentStatusBar();

        LinearLayout head = findViewById(ViewIds.ll_top_bar);
        attachTopBar(head, 5);

        config = MediaManager.getInstance().getConfig();

        imagePath = config.getSourcePath();

        this.width = config.getMaxWidth();
        this.height = config.getMaxHeight();
        // If either configured maximum is zero, both are replaced by the screen's pixel size.
        if (this.width == 0 || height == 0){
            DisplayMetrics dm = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(dm);
            this.width = dm.widthPixels;
            this.height = dm.heightPixels;
        }
        // Clamping width to height means a 1920×1080 bound becomes 1080×1080, while 1080×1920
        // stays as it is.
        if (this.width > this.height){
            this.width = this.height;
        }

        cropContainer = findViewById(ViewIds.ll_crop_container);
        // The container is looked up before the message is posted, because loadImage adds the crop
        // view to it about 500 ms later.
        handler.sendEmptyMessageDelayed(1,500);

    }

    @Override
    protected void onDestroy() {
        // A load still pending must not run on a finished screen.
        handler.removeMessages(1);
        super.onDestroy();
    }
}
