/*
 * A FrameLayout that shows one video stream in a texture renderer, layered with a background
 * image, a loading animation and an info text, all inflated from its layout. The constructors set
 * options from XML attributes or arguments, then init inflates the children, reads the screen size
 * and calls updateRender, which creates a VideoRenderer only while AVDEngine is working. setVideo
 * swaps between the background and the video, and a first-frame callback reveals the renderer on
 * the main thread. When movement is enabled, a pinch scales the whole view between 1 and 3, and a
 * one-finger drag pans the picture through renderer offsets while zoomed.
 */
package cn.priladex.manager.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.priladex.avd.AVDEngine;
import cn.priladex.avd.MVideo;
import cn.priladex.avd.Tlog;
import cn.priladex.avd.VideoRenderer;
import cn.priladex.manager.R;
import cn.priladex.manager.service.MeetingManager;
import cn.priladex.manager.util.RxSyncTask;
import cn.priladex.manager.util.StringUtils;

import tee3.webrtc.EglRenderer;
import tee3.webrtc.RendererCommon;
import tee3.webrtc.TextureViewRenderer;

public class T3VideoView extends FrameLayout {

    private static final String TAG = "T3VideoView";

    private static final float SCALE_MAX = 3.0f;
    private static final float SCALE_MIN = 1.0f;
    /**
     * Span pixels per unit of scale: fingers spreading 300 px further apart raise the scale by 300
     * / 600 = 0.5.
     */
    private static final int SCALE_FACTOR = 600;

    /**
     * Real display size, system bars included, from getDisplayMetrics; it bounds how far a zoomed
     * picture may be panned.
     */
    private int screenWidth, screenHeight;

    public TextureViewRenderer glView;

    /**
     * setVideoParams copies values into this same instance, while recoverVideoParams replaces it
     * with a new object.
     */
    private MeetingManager.VideoParams videoParams = new MeetingManager.VideoParams("", "", "");

    private VideoRenderer mRenderer;
    private ImageView background;

    private ImageView ivLoadVideoAnim;

    /**
     * In this class it is only stored and read back by getZOrderOnTop.
     */
    private boolean setZOrderOnTop;

    /**
     * Off by default, so pinch zoom and drag panning do nothing until setEnableMovement(true).
     */
    private boolean enableMovement = false;
    private boolean enableTouchEvent = true;

    private final Context context;
    private FirstFrameComingListener firstFrameListener;

    /**
     * Display size from the older Display.getWidth/getHeight calls, kept apart from
     * screenWidth/screenHeight, which come from real metrics.
     */
    int width, height;
    private boolean isDispose;
    private TextView tvVideoInfo;

    /**
     * One listener at most; addFirstFrameComingListener replaces it, and it is called on the main
     * thread after the first frame that follows setVideo.
     */
    public interface FirstFrameComingListener{
        void onFirstFrameComingListener();
    }

    private AnimationDrawable animationDrawable;

    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FILL;

    /**
     * isShowLoadAnim gates the animation everywhere except startLodaAnim, while isStartLoadAnim
     * only decides whether init starts it.
     */
    private boolean isShowLoadAnim;
    private boolean isShowVideoInfo;
    private boolean isStartLoadAnim;

    /**
     * Both are remembered for recoverBackground, where a non-zero resource id takes priority over
     * the bitmap.
     */
    private Bitmap backgroundBitmap;
    private int backgroundResId;

    /**
     * True only between an updateRender that created a renderer and the next dispose.
     */
    private boolean isUpdatedRender;

    public T3VideoView(Context context) {
        this(context, null);
    }

    public T3VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * XML defaults are: load animation enabled and started, info text hidden, not on top. Scaling
     * type 0, 1 and 2 map to fill, fit and balanced; any other value keeps the field's default of
     * fill.
     */
    public T3VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.T3VideoView);
        isShowLoadAnim = ta.getBoolean(R.styleable.T3VideoView_enableLoadAnim, true);
        isStartLoadAnim = ta.getBoolean(R.styleable.T3VideoView_startLoadAnim, true);
        isShowVideoInfo = ta.getBoolean(R.styleable.T3VideoView_showVideoInfo, false);
        setZOrderOnTop = ta.getBoolean(R.styleable.T3VideoView_setZOrderOnTop,false);
        switch (ta.getInt(R.styleable.T3VideoView_scalingType, 0)) {
            case 0:
                scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FILL;
                break;
            case 1:
                scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FIT;
                break;
            case 2:
                scalingType = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED;
                break;
        }
        ta.recycle();

        // init must run last, because it reads isShowVideoInfo, isShowLoadAnim, isStartLoadAnim
        // and, through updateRender, scalingType.
        init(context);
    }

    public T3VideoView(Context context, RendererCommon.ScalingType mScalingType, boolean setZOrderOnTop){
        super(context);

        this.context = context;
        this.setZOrderOnTop = setZOrderOnTop;
        isShowLoadAnim = true;
        isStartLoadAnim = true;
        isShowVideoInfo = false;

        this.scalingType = mScalingType;

        init(context);
    }

    public T3VideoView(Context context, RendererCommon.ScalingType mScalingType, boolean setZOrderOnTop, boolean isShowLoadAnim, boolean isStartLoadAnim){
        super(context);

        this.context = context;
        this.setZOrderOnTop = setZOrderOnTop;
        this.isShowLoadAnim = isShowLoadAnim;
        this.isStartLoadAnim = isStartLoadAnim;
        isShowVideoInfo = false;

        this.scalingType = mScalingType;

        init(context);
    }

    /**
     * Keeps the field's default scaling type, aspect fill.
     */
    public T3VideoView(Context context, boolean setZOrderOnTop){
        super(context);

        this.context = context;
        this.setZOrderOnTop = setZOrderOnTop;
        isShowLoadAnim = true;
        isStartLoadAnim = true;
        isShowVideoInfo = false;

        init(context);
    }

    /**
     * getRealMetrics (API 17) gives the full physical display size, including areas covered by
     * system bars.
     */
    @TargetApi(17)
    private DisplayMetrics getDisplayMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = windowManager.getDefaultDisplay();
        defaultDisplay.getRealMetrics(dm);
        return dm;
    }
    private void init(Context context) {
        // attachToRoot is true, so the returned view is this layout and the children are found
        // under it.
        View view = LayoutInflater.from(context).inflate(R.layout.t3video_view, this, true);
        glView = (TextureViewRenderer) view.findViewById(R.id.gl_view);
        // Field initializers run before the constructor body, so the later "= null" declaration of
        // scaleGestureDetector does not undo this assignment.
        scaleGestureDetector = new ScaleGestureDetector(context, new SimpleScaleGestureListener());
        Tlog.w(TAG, "init() -> T3VideoView: " + this.hashCode());

        background = (ImageView) view.findViewById(R.id.iv_bg_img);
        ivLoadVideoAnim = (ImageView) view.findViewById(R.id.iv_anim);
        tvVideoInfo = (TextView) view.findViewById(R.id.tv_video_info);
        showVideoInfo(isShowVideoInfo);
        DisplayMetrics displayMetrics = getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        // Needs glView already found and scalingType already set.
        updateRender();

        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();

        // Assumes the iv_anim drawable in the layout is an AnimationDrawable; the cast fails
        // otherwise.
        animationDrawable = (AnimationDrawable) ivLoadVideoAnim.getDrawable();
        if (isShowLoadAnim && isStartLoadAnim) {
            animationDrawable.start();
            ivLoadVideoAnim.setVisibility(View.VISIBLE);
        }else {
            ivLoadVideoAnim.setVisibility(View.GONE);
        }
    }

    public void addFirstFrameComingListener(FirstFrameComingListener listener){
        this.firstFrameListener = listener;
    }

    /**
     * Releases the renderer but keeps the reference, so getRender and hasVideo still see the
     * disposed object until updateRender replaces it.
     */
    public void dispose() {

        Tlog.w(TAG, "dispose() -> T3VideoView: " + this.hashCode() + ", render: "
                + (mRenderer == null ? "" : mRenderer.hashCode()) + ", glView: " + glView.hashCode());
        if (mRenderer != null) {
            mRenderer.dispose();
        }

        isDispose = true;
        isUpdatedRender = false;
    }

    /**
     * Returns false when no renderer has been created.
     */
    public boolean frameSampleCapture(EglRenderer.FrameListener listener) {
        if (mRenderer != null) {
            return mRenderer.frameSampleCapture(listener);
        }
        return false;
    }

    public ImageView getBgImageView () {
        return background;
    }

    /**
     * Both empty and null device ids come back as "".
     */
    public String getBindDeviceId() {
        if (TextUtils.isEmpty(videoParams.getDeviceId())) {
            return "";
        }
        return videoParams.getDeviceId();
    }

    public String getBindUserId() {
        if (TextUtils.isEmpty(videoParams.getUserId())) {
            return "";
        }
        return videoParams.getUserId();
    }

    public Bitmap getImageBitmap() {
        background.setDrawingCacheEnabled(true);
        return background.getDrawingCache();
    }

    public VideoRenderer getRender() {
        return mRenderer;
    }

    public RendererCommon.ScalingType getScalingType() {
        return scalingType;
    }

    public String getVideoId() {
        if (mRenderer != null && !TextUtils.isEmpty(mRenderer.getVideoId())) {
            return mRenderer.getVideoId();
        }
        return "";
    }

    public MeetingManager.VideoParams getVideoParams() {
        return videoParams;
    }

    public boolean getZOrderOnTop(){
        return setZOrderOnTop;
    }

    public boolean hasBindDevice() {
        return StringUtils.isNotEmpty(videoParams.getDeviceId());
    }

    public boolean hasBindUser() {
        return StringUtils.isNotEmpty(videoParams.getUserId());
    }

    public boolean hasVideo() {
        String id = (mRenderer == null ? null : mRenderer.getVideoId());
        return StringUtils.isNotEmpty(id);
    }

    public boolean isUpdatedRender() {
        return isUpdatedRender;
    }

    /**
     * Reattaching does not rebuild the renderer; updateRender has to be called again.
     */
    @Override
    protected void onDetachedFromWindow() {
        dispose();
        super.onDetachedFromWindow();
    }

    /**
     * Finger span at the last handled scale step, used in place of the detector's own previous
     * span.
     */
    float preSpan;
    ScaleGestureDetector scaleGestureDetector = null;
    private class SimpleScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener{

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if(mode == MODE_ZOOM && enableMovement){
                float span = detector.getCurrentSpan();
                // Example: scale 1.2, span grows from 200 to 350, so 150 / 600 = 0.25 and scale
                // becomes 1.45; the result is then clamped to 1..3.
                scale += (span - preSpan) / SCALE_FACTOR;
                if (scale < SCALE_MIN) {
                    scale = SCALE_MIN;
                } else if (scale > SCALE_MAX) {
                    scale = SCALE_MAX;
                }
                preSpan = span;
                // 设置界面缩放倍数
                setPivotX((getWidth() >> 1));
                setPivotY((getHeight() >> 1));
                setScaleX(scale);
                setScaleY(scale);
            }
            // Returning false leaves the event unhandled, so the detector keeps measuring from the
            // last handled event; the change is tracked by hand in preSpan instead.
            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Undoes the accumulated pan so each pinch starts from a centred picture.
            if (enableMovement) {
                //equals reset offset
                mRenderer.setOffset(-sumOffsetX, -sumOffsetY);
                sumOffsetX = 0;
                sumOffsetY = 0;

                preSpan = detector.getPreviousSpan();
            }
            // true lets the detector go on with the gesture and call onScale.
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

        }
    }

    /**
     * Raw screen coordinates from the previous event, updated after every event, so the view's own
     * scaling does not distort the deltas.
     */
    float lastX = 0, lastY = 0;
    /**
     * offsetX/offsetY hold the delta for one move, which is what the renderer receives;
     * sumOffsetX/sumOffsetY hold the running total of those deltas.
     */
    float offsetX, offsetY, sumOffsetX = 0, sumOffsetY = 0;
    /**
     * Current view scale, shared by the drag code and the pinch listener and kept between 1 and 3.
     */
    float scale = 1;
    float rawX = 0, rawY = 0;
    /**
     * mode 0 means idle: no drag or zoom in progress.
     */
    private static final int MODE_DRAG = 1, MODE_ZOOM = 2;
    private float touchSlop = ViewConfiguration.getTouchSlop();
    private int mode = 0;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(!enableTouchEvent){
            return false;
        }
        rawX = event.getRawX();
        rawY = event.getRawY();
        // ACTION_MASK strips the pointer index, so secondary-pointer down and up events match
        // their cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // A second finger turns a drag into a zoom, and onScale acts only in zoom mode.
            case (MotionEvent.ACTION_POINTER_DOWN):
                if (event.getPointerCount() >= 2) {
                    mode = MODE_ZOOM;
                }
                break;
            case (MotionEvent.ACTION_DOWN):
                mode = MODE_DRAG;
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning only makes sense once zoomed in, because at scale 1 there is nothing
                // outside the screen to reveal.
                if (enableMovement && mode == MODE_DRAG
                    && scale > SCALE_MIN) {
                    // Each event's delta is checked against the slop per axis, so a move smaller
                    // than touchSlop between two events pans nothing on that axis.
                    offsetX = offsetY = 0;
                    if (Math.abs(rawX - lastX) >= touchSlop) {
                        offsetX = rawX - lastX;
                    }
                    if (Math.abs(rawY - lastY) >= touchSlop) {
                        offsetY = rawY - lastY;
                    }
                    // keep the accumulated offset within the part of the scaled view outside the screen
                    int halfScreenXShouldMove = (int) ((scale-1) * screenWidth / 2);
                    int halfScreenYShouldMove = (int) ((scale-1) * screenHeight / 2);
                    // Example: screenWidth 1080 at scale 2 gives a limit of 540 px on each side. A
                    // sum of 500 plus a move of 80 would exceed it, so offsetX becomes 40 and the
                    // sum stops at 540.
                    if (Math.abs(sumOffsetX + offsetX) > halfScreenXShouldMove) {
                        // Clamped on the side the move heads for, which also holds from 0.
                        offsetX = Math.signum(sumOffsetX + offsetX) * halfScreenXShouldMove - sumOffsetX;
                        sumOffsetX += offsetX;
                    } else {
                        sumOffsetX += offsetX;
                    }
                    if (Math.abs(sumOffsetY + offsetY) > halfScreenYShouldMove) {
                        // Clamped on the side the move heads for, which also holds from 0.
                        offsetY = Math.signum(sumOffsetY + offsetY) * halfScreenYShouldMove - sumOffsetY;
                        sumOffsetY += offsetY;
                    } else {
                        sumOffsetY += offsetY;
                    }
                    // The renderer is only called when at least one axis actually moved.
                    if (offsetX != 0 || offsetY != 0) {
                        mRenderer.setOffset(
                            (offsetX),
                            (offsetY));
                    }
                }
                break;
            // Lifting any finger ends the gesture, so the remaining finger does not drag until a
            // new ACTION_DOWN.
            case (MotionEvent.ACTION_POINTER_UP):
                mode = 0;
                break;
            case MotionEvent.ACTION_UP:
                mode = 0;
                break;
        }

        lastX = rawX;
        lastY = rawY;
        // With movement on, the scale detector must see every event, and its return value decides
        // whether this view keeps receiving the gesture.
        if(enableMovement){
            return scaleGestureDetector.onTouchEvent(event);
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * Restores the background in priority order: resource id, then bitmap, then the plain
     * background colour.
     */
    public void recoverBackground(){
        if(backgroundResId != 0){
            background.setImageResource(backgroundResId);
        } else {
            if (backgroundBitmap != null) {
                background.setImageBitmap(backgroundBitmap);
            } else {
                background.setImageResource(R.color.videoView_bg);
            }
        }
    }

    /**
     * Also stops the loading animation. It builds a new params object, so references handed out
     * earlier by getVideoParams keep the old values.
     */
    public void recoverVideoParams() {
        stopLoadAnim();
        videoParams = new MeetingManager.VideoParams("", "");
    }

    public void setEnableMovement(boolean enableMovement) {
        this.enableMovement = enableMovement;
    }

    public void setEnableTouchEvent(boolean enableTouchEvent) {
        this.enableTouchEvent = enableTouchEvent;
    }

    /**
     * backgroundResId is not cleared here, so once a resource id has been set, recoverBackground
     * shows that resource rather than this bitmap.
     */
    public void setImageBitmap(Bitmap source) {
        this.backgroundBitmap = source;
        background.setImageBitmap(source);
    }

    public void setImageResource(int imageResource) {
        this.backgroundResId = imageResource;
        background.setImageResource(imageResource);
    }

    /**
     * Stored as well, so a renderer created later by updateRender picks up the same type.
     */
    public void setScalingType(RendererCommon.ScalingType scalingType) {
        this.scalingType = scalingType;
        if (mRenderer != null) {
            mRenderer.setScalingType(scalingType);
        }
    }

    /**
     * Only stores the flag; showVideoInfo is what changes the text's visibility.
     */
    public void setShowVideoInfo(boolean isShowVideoInfo){
        this.isShowVideoInfo = isShowVideoInfo;
    }

    /**
     * Requires a renderer from a successful updateRender, since mRenderer is used without a check.
     * Here the id only drives the overlays and the callback; it is not passed to the renderer.
     */
    public void setVideo(String videoId) {
        mRenderer.setFirstFrameCallback(new VideoRenderer.FirstFrameCallback() {
            @Override
            public void onFirstFrameArrived(VideoRenderer vr) {

                // The UI changes are handed to RxSyncTask.executeOnMainThread because views may
                // only be changed on the UI thread.
                RxSyncTask.getInstance().executeOnMainThread(new RxSyncTask.Action() {
                    @Override
                    public void onTask() {
                        background.setVisibility(View.INVISIBLE);
                        ivLoadVideoAnim.setVisibility(View.INVISIBLE);

                        glView.setVisibility(View.VISIBLE);
                        animationDrawable.stop();
                        if (firstFrameListener != null) {
                            firstFrameListener.onFirstFrameComingListener();
                        }
                    }
                });
            }
        });

        if (!StringUtils.isNotEmpty(videoId)) {
            background.setVisibility(View.VISIBLE);
        }

        if (StringUtils.isNotEmpty(videoId)) {
            background.setVisibility(View.INVISIBLE);
            if(isShowLoadAnim){
                ivLoadVideoAnim.setVisibility(View.VISIBLE);
                animationDrawable.start();
            }
        } else {
            // For an empty id the renderer is filled black and hidden, leaving the background
            // visible in its place.
            mRenderer.fillBlack();
            glView.setVisibility(View.INVISIBLE);
            background.setVisibility(View.VISIBLE);
            if(isShowLoadAnim){
                ivLoadVideoAnim.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Null or empty strings are stored as "", and the device type is copied as it is. params
     * itself must be non-null because toString is called on it.
     */
    public void setVideoParams(MeetingManager.VideoParams params) {
        Tlog.i(TAG, "setVideoParams: " + params.toString());
        videoParams.setUserId(TextUtils.isEmpty(params.getUserId()) ? "" : params.getUserId());
        videoParams.setUserName(TextUtils.isEmpty(params.getUserName()) ? "" : params.getUserName());
        videoParams.setDeviceId(TextUtils.isEmpty(params.getDeviceId()) ? "" : params.getDeviceId());
        videoParams.setDeviceType(params.getDeviceType());
    }

    /**
     * The renderer child gets the same visibility directly, so hiding this view also hides the
     * texture renderer.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        glView.setVisibility(visibility);
    }

    public void showVideoInfo(boolean show) {
        if (show) {
            tvVideoInfo.setVisibility(View.VISIBLE);
        } else {
            tvVideoInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike setVideo, this ignores isShowLoadAnim and shows the animation whenever one exists.
     */
    public void startLodaAnim(){
        if (animationDrawable != null) {
            ivLoadVideoAnim.setVisibility(View.VISIBLE);
            animationDrawable.start();
        }
    }

    public void stopLoadAnim() {
        if (animationDrawable != null) {
            ivLoadVideoAnim.setVisibility(View.GONE);
            animationDrawable.stop();
        }
    }

    @Override
    public String toString() {
        return "T3VideoView: " + this.hashCode() + " {videoParams: "
            + videoParams.hashCode() + " = " + videoParams+ "}";
    }

    /**
     * Each call while the engine is working disposes any previous renderer and binds a new one to
     * the same glView, carrying over the scaling type and auto-rotation. When the engine is not
     * working, mRenderer is left as it was.
     */
    public void updateRender() {
        if (AVDEngine.instance().isWorking()) {
            if (mRenderer != null) {
                Tlog.i(TAG, "updateRender() -> has disposed!");
                mRenderer.dispose();
            }
            mRenderer = new VideoRenderer(glView);
            mRenderer.setScalingType(scalingType);
            mRenderer.setAutoRotation(MVideo.isAutoRotation());
            Tlog.w(TAG, "updateRender() -> T3VideoView: " + this.hashCode()
                    + ", render: " + mRenderer.hashCode() + ", glView: " + glView.hashCode());
            isDispose = false;

            isUpdatedRender = true;
        }else {
            isUpdatedRender = false;
            Tlog.i(TAG, "updateRender() -> AVDEngine is not working!");
        }
    }

    public void updateVideoInfo(String info) {
        tvVideoInfo.setText(info);
    }

}
