/*
 * Camera preview layout for the PhotoCapture path. initView builds either a SurfaceView or a
 * texture-based CameraPreviewView and puts a focus box over it. A single tap places the box
 * centred on the finger and starts the inherited focus animation. When the animation ends, the box
 * centre is sent to the capture object, while multi-finger events go to it for zoom. initView must
 * run before any touch or animation callback, because createViews adds nothing and focusView stays
 * null until then.
 */
package com.media.ui.view.camera.c1;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.camera.PhotoCapture;

import app.log.Logger;

import resources.ResourceIds;

import preview.PreviewLayout;

import camera1preview.CameraPreviewView;

/**
 * desc   : 相机预览视图，使用 SurfaceView 或 TextureView 预览，并处理点击聚焦与多点缩放
 */

public class PreviewC1Layout extends PreviewLayout {

    /**
     * Null until initView runs; the touch and animation handlers use it without a null check.
     */
    private View focusView;
    /**
     * initView sets exactly one of surfaceView and previewView, depending on its flag, and the
     * other stays null.
     */
    private SurfaceView surfaceView;
    private CameraPreviewView previewView;
    /**
     * Touches are ignored entirely while this is null.
     */
    private PhotoCapture cameraManager;

    // 聚焦
    private int focusWidth = 250, focusHeight = 250;
    /**
     * 0 after a finger goes down, 2 once a second pointer appears, and 1 after a tap has placed
     * the box. Only state 0 at ACTION_UP counts as a tap, so a pinch that ends with one finger
     * does not trigger focus.
     */
    private int focusState;
    /**
     * Set on the first touch so the box is resized to 250x250 only once.
     */
    private boolean focused;

    public PreviewC1Layout(Context context) {
        super(context);
    }

    public PreviewC1Layout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts as wrap_content; resetFocusView gives it its fixed size on the first touch.
     */
    protected View createFocusView(Context context) {

        TextView textView = new TextView(context);
        textView.setBackgroundResource(ResourceIds.focusBackground);
        textView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        return textView;
    }

    @Override
    protected void createViews(Context context) {
        // 视图由 initView 按预览类型创建
    }

    @Override
    protected void onFocusAnimationEnd() {
        int left = focusView.getLeft();
        int top = focusView.getTop();
        int right = focusView.getRight();
        int bottom = focusView.getBottom();

        final int padding = 4;
        // The inset is equal on opposite sides, so the centre matches the box centre. A box at
        // left 100 and top 200 gives a centre of (225, 325).
        int paddingWidth = focusWidth / padding;
        int paddingHeight = focusHeight / padding;
        Rect rect = new Rect(left + paddingWidth, top + paddingHeight, right - paddingWidth, bottom - paddingHeight);

        int width = rect.width();
        int height = rect.height();
        // right minus a negative width equals left, so a box narrower than twice the inset
        // collapses to zero width at its left edge; height is handled the same way.
        if (width < 0) {
            rect.right -= width;
        }
        if (height < 0) {
            rect.bottom -= height;
        }
        int x = rect.centerX();
        int y = rect.centerY();
        Logger.logWithTag("--------"," x:"+x+" y:"+y);

        focusView.setVisibility(INVISIBLE);

        // The point is in this layout's coordinates, because the focus view's edges are measured
        // within its parent.
        cameraManager.postPreviewChange(x, y);
    }

    @Override
    protected void onFocusAnimationStart() {
        Logger.logWithTag("--------聚焦事件"," 动画开始");
        focusView.setVisibility(VISIBLE);
    }

    @Override
    protected void onPreviewTouch(MotionEvent event) {
        if(cameraManager == null) return;

        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            focusState = 0;
            // On every new gesture the box is sized if needed, any running focus animation is
            // stopped and the box is hidden before tap or pinch is decided.
            resetFocusView();
            cancelFocusAnimation();
            focusView.setVisibility(INVISIBLE);
        }

        //多点触摸要放大
        if (event.getPointerCount() > 1) {
            // Every event with more than one pointer is forwarded, and returning here skips the
            // tap handling.
            focusState = 2;
            cameraManager.handleTouch(event);
            return;
        }

        //单击事件
        if (action == MotionEvent.ACTION_UP && focusState == 0) {
            focusState = 1;
            int x = (int) event.getX();
            int y = (int) event.getY();
            Logger.logWithTag("--------聚焦事件"," x:" + x + " y:" + y);

            // Half the box, 125 px, is subtracted, so a tap at (400, 300) gives margins of 275 and
            // 175.
            final int padding = 2;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) focusView.getLayoutParams();
            // The box is centred on the tap point.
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

    public CameraPreviewView getPreviewView() {
        return previewView;
    }

    /* 预览输出：优先返回 SurfaceView，否则用 TextureView 的 SurfaceTexture 创建 Surface */

    public Object getSurfacePlay(){
        // On the texture path, each call builds a new Surface around the view's current
        // SurfaceTexture. The result is null only before initView.
        if(surfaceView != null){
            return surfaceView;
        }

        if(previewView == null) return null;
        SurfaceTexture surfaceTexture = previewView.getSurfaceTexture();
        return new Surface(surfaceTexture);
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    protected SurfaceView createSurfaceView(Context context) {
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        return surfaceView;
    }

    protected CameraPreviewView createPreviewView(Context context) {
        CameraPreviewView textureView = new CameraPreviewView(context);
        textureView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        return textureView;
    }

    public boolean isTextureAvailable(){
        // Reports true when there is no texture view, that is, on the SurfaceView path or before
        // initView.
        if(previewView == null) return true;
        return previewView.isAvailable();
    }

    /**
     * The focus view is added after the play view, so it draws on top of the preview.
     */
    public void initView(Context context,boolean useSurfaceView){
        View playView;
        if(useSurfaceView){
            surfaceView = createSurfaceView(context);
            playView = surfaceView;
        }else {
            previewView = createPreviewView(context);
            playView = previewView;
        }
        addView(playView);
        focusView = createFocusView(context);

        addView(focusView);
        focusView.setVisibility(INVISIBLE);
    }

    public void requestPreview(){
        // Only the texture preview waits for its surface.
        if(previewView == null) return;
        previewView.requestPreview();
    }

    /**
     * Only the texture view receives the manager as well. If this runs before initView, a texture
     * view created later does not get it.
     */
    public void setCameraManager(PhotoCapture cameraManager) {
        this.cameraManager = cameraManager;

        if(previewView != null){
            previewView.setCameraManager(cameraManager);
        }
    }
}
