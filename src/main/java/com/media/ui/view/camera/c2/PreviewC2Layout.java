/*
 * Camera2 preview layout. createViews adds a CameraPreviewView2 and a focus box drawn on top of
 * it. A single tap places the box centred on the finger and starts the inherited focus animation.
 * When the animation ends, the inset rect of the box is sent as the focus area to the shared
 * Camera2Manager instance. Events with several pointers go to that manager for zoom. Both managers
 * are reached through getInstance() with no null guard.
 */
package com.media.ui.view.camera.c2;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.camera2.Camera2Manager;

import app.log.Logger;

import resources.ResourceIds;

import preview.PreviewLayout;

import preview.CameraPreviewView2;

public class PreviewC2Layout extends PreviewLayout {

    /**
     * Assigned in createViews, together with focusView.
     */
    private CameraPreviewView2 previewView;

    //聚焦
    private View focusView;
    private int focusWidth = 250, focusHeight = 250;
    /**
     * 0 after a finger goes down, 2 for multi-touch, and 1 after a tap. Only state 0 at ACTION_UP
     * places the box, so a pinch ending with one finger does not focus.
     */
    private int focusState;
    /**
     * Makes resetFocusView size the box to 250x250 only once.
     */
    private boolean focused;

    public PreviewC2Layout(Context context) {
        super(context);
    }

    public PreviewC2Layout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void createViews(Context context) {
        //添加预览视图
        previewView = createPreviewView(context);
        addView(previewView);
        //添加聚焦视图
        focusView = createFocusView(context);
        addView(focusView);
        focusView.setVisibility(INVISIBLE);
    }

    @Override
    protected void onFocusAnimationEnd() {

        int left = focusView.getLeft();
        int top = focusView.getTop();
        int right = focusView.getRight();
        int bottom = focusView.getBottom();

        Logger.logWithTag("--------","left:"+left+" right:"+right+" top:"+top+" bottom:"+bottom);


        // A quarter inset on each side: 62 px per side for a 250 px box, leaving 126 px.
        final int padding = 4;
        int paddingWidth = focusWidth / padding;
        int paddingHeight = focusHeight / padding;
        Rect rect = new Rect(left + paddingWidth, top + paddingHeight,
                right - paddingWidth, bottom - paddingHeight);

        int width = rect.width();
        int height = rect.height();
        // Subtracting a negative width sets right equal to left, so an undersized box gives a
        // zero-width rect instead of an inverted one.
        if(width < 0){
            rect.right -= width;
        }
        if(height < 0){
            rect.bottom -= height;
        }

        Logger.logWithTag("--------",rect.toString() +" w:"+ rect.width() +" h:"+rect.height());
        // The rect is in this layout's pixel coordinates. A box at left 100 and top 200 sends
        // Rect(162, 262, 288, 388).
        Camera2Manager.getInstance().setFocusArea(rect);

        focusView.setVisibility(INVISIBLE);
    }

    @Override
    protected void onFocusAnimationStart() {
        focusView.setVisibility(VISIBLE);
    }

    @Override
    protected void onPreviewTouch(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Each new gesture resizes the box on first use, cancels any running focus animation
            // and hides the box.
            focusState = 0;
            resetFocusView();
            cancelFocusAnimation();
            focusView.setVisibility(INVISIBLE);
        }

        int pointerCount = event.getPointerCount();

        Logger.logWithTag("--------","pointerCount:"+pointerCount);

        //多点触摸 要放大
        if (pointerCount > 1) {
            // Every multi-pointer event is forwarded, and returning skips the tap handling.
            focusState = 2;
            Camera2Manager.getInstance().handleTouch(event);
            return;
        }

        //单击事件
        if (action == MotionEvent.ACTION_UP && focusState == 0) {
            focusState = 1;
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Subtracting half the box, 125 px, turns a tap at (400, 300) into margins of 275 and
            // 175.
            final int padding = 2;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) focusView
                    .getLayoutParams();
            // Places the box centred on the tap point.
            params.leftMargin = x - focusWidth / padding;
            params.topMargin = y - focusHeight / padding;
            focusView.setLayoutParams(params);
            startFocusAnimation(focusView);
        }
    }

    private void resetFocusView() {
        if (focusView == null) {
            return;
        }

        if (focused) {
            return;
        }

        focused = true;
        ViewGroup.LayoutParams layoutParams = focusView.getLayoutParams();
        layoutParams.width = focusWidth;
        layoutParams.height = focusHeight;
        focusView.setLayoutParams(layoutParams);
    }

    /**
     * Starts as wrap_content; its 250x250 size is applied by resetFocusView on the first touch.
     */
    protected View createFocusView(Context context) {
        TextView textView = new TextView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(params);
        textView.setBackgroundResource(ResourceIds.focusBackground);
        return textView;
    }

    public CameraPreviewView2 getPreviewView() {
        return previewView;
    }

    /**
     * Fills the whole layout, so touch and focus coordinates line up with the preview.
     */
    protected CameraPreviewView2 createPreviewView(Context context) {
        CameraPreviewView2 textureView = new CameraPreviewView2(context);
        textureView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        return textureView;
    }
}
