/*
 * A video view built on CameraController that plays through the shared LogBuilder player and can
 * freeze the current frame into a cover ImageView. setDataSource stores either a local file path
 * or a URL plus a listener; startPlayback then binds a Surface from this view's texture and either
 * restarts the existing player or creates one and plays the source. playState tracks -1
 * uninitialised, 0 idle, 1 playing and 2 paused. surfaceReady becomes true only after a texture
 * update, which gates frame capture. The scale methods do nothing until setVideoSize supplies a
 * non-zero width and height.
 */
package com.media.ui.view.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.widget.ImageView;

import player.LogBuilder;
import player.PlaybackListener;

import java.io.File;

import s2.CameraController;

import app.log.Logger;

public class TextureVideoView extends CameraController {
    private String tag = "PreviewVideoView";
    private String filePath;

    private boolean networkSource;

    private String url;

    /**
     * 播放资源
     */
    private PlaybackListener playbackListener;

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOpaque(false);
    }


    /**
     * 是否自动播放
     */
    private boolean playAuto;

    public int getPlaySizeType() {
        return playSizeType;
    }

    private int videoWidth;
    private int videoHeight;

    /**
     *  0:idle 1 播放中  2 暂停 -1没有初始化
     */
    private int playState = -1;


    private boolean surfaceReady;

    /**
     * SurfaceTexture准备就绪后回调
     * @param surface        此回调对应的SurfaceTexture
     */
    @Override
    protected void onSurfaceAvailable(SurfaceTexture surface, int width, int height) {
        // Cleared because the new texture has no drawn frame yet; only onSurfaceUpdated sets it
        // back.
        surfaceReady = false;
        // Auto-play fires only before the first start, since startPlayback clears playAuto and
        // sets playState to 1; once playback has begun, a re-created texture just rebinds the
        // player to a new Surface.
        if (playAuto && playState == -1){
            startPlayback();
            Logger.logWithTag(tag,"初始化");
        }else if (playState == -1){
            return;
        }else{
            LogBuilder.getInstance().setSurface(new Surface(getSurfaceTexture()));
            Logger.logWithTag(tag,"唤醒");
        }
    }

    /**
     * SurfaceTexture即将被销毁时调用
     * @param surface        此回调对应的SurfaceTexture
     * @return                      是否释放SurfaceTexture(true释放)
     */
    @Override
    protected boolean onSurfaceDestroyed(SurfaceTexture surface) {
        surfaceReady = false;
        // Returning false keeps the SurfaceTexture alive rather than letting the view release it.
        return false;
    }

    /**
     * SurfaceTexture的尺寸改变时调用
     * @param surface           此回调对应的SurfaceTexture
     * @param width                    SurfaceTexture新的宽
     * @param height                   SurfaceTexture新的高
     */
    @Override
    protected void onSurfaceSizeChanged(SurfaceTexture surface, int width, int height) {
        Logger.logWithTag(tag,"预览大小发生改变 h="+getHeight()+" w="+getWidth());
        // Re-applies the current scale mode to the new view size.
        refreshScale();
        surfaceReady = false;
    }

    /**
     * SurfaceTexture发生更新时回调
     * @param surface        此回调对应的SurfaceTexture
     */
    @Override
    protected void onSurfaceUpdated(SurfaceTexture surface) {
        surfaceReady = true;
    }


    /**
     * 针对视频大小的适配方式
     * -1 没有适配
     * 1:按源视频比例充满（适配尺寸）
     * 2:填充到整个View大小（裁剪）
     * 3:按原项目显示视频大小 （中央裁剪）
     * **/
    private int playSizeType = -1;

    /**启动预览**/
    private void startPlayback(){
        playAuto = false;
        playState = 1;
        LogBuilder player = LogBuilder.getInstance();
        player.setPlaybackListener(playbackListener);
        boolean playerCreated = player.isPlayerCreated();
        player.setLooping(false);
        int state = player.getState();
        // The player's own created flag is overridden when there is no player instance or its
        // state is -1, so a fresh player is built.
        if (player.getPlayer()==null || state == -1){
            playerCreated = false;
        }
        if (!playerCreated) {
            player.createPlayer();
        }
        Surface surface = new Surface(getSurfaceTexture());
        player.setSurface(surface);
        // When the player is reused, start resumes it; otherwise play loads the source.
        // setDataSource leaves exactly one of url or filePath non-empty.
        if (playerCreated){
            player.start();
        }else{
            player.play(url,filePath);
        }
    }


    public boolean isNetworkSource() {
        return networkSource;
    }

    /**
     * 开始播放
     **/
    public void resumePlayback(){
        int state = LogBuilder.getInstance().getState();
        int type = LogBuilder.getInstance().getType();
        Logger.logWithTag(tag,"继续播放_"+"playState:"+playState+" state:"+state+" type:"+type);
        // A state of -1 resets the player first. Never having started, or a player state of 4,
        // also goes through the full startPlayback; any other case just calls start.
        if (state==-1){
            LogBuilder.getInstance().setLooping(false).reset();
            startPlayback();
            return;
        }
        if (playState == -1){
            startPlayback();
            return;
        }
        if (state==4){
            startPlayback();
            return;
        }
        playState = 1;
        Logger.logWithTag(tag,"继续播放");
        LogBuilder.getInstance().start();
    }

    /**
     * 暂停播放
     */
    public void pausePlayback(){
        playState = 2;
        LogBuilder.getInstance().pause();
    }


    private ImageView coverView;

    /**
     * 绘制帧
     **/
    public void showPauseFrame(){
        // Pauses first if playing. Capture is then skipped when there is no cover, no drawn frame
        // yet, or a duration of 0.
        if (playState == 1){
            pausePlayback();
        }
        if (coverView==null){
            return;
        }
        if (!surfaceReady){
            return;
        }
        if (LogBuilder.getInstance().getDuration()==0){
            return;
        }
        Bitmap bitmap = getBitmap();
        Logger.logWithTag(tag+"暂停","bitmap==null？"+(bitmap==null));
        if (bitmap == null){
            return;
        }
        // Applies the same matrix as the video so the captured bitmap lines up with what was on
        // screen.
        if (matrix!=null){
            coverView.setScaleType(ImageView.ScaleType.MATRIX);
            coverView.setImageMatrix(matrix);
            coverView.postInvalidate();
        }
        coverView.setImageBitmap(bitmap);
        coverView.setVisibility(VISIBLE);
    }

    /**设置url*/
    public void setDataSource(ImageView coverView,String url,PlaybackListener listener){
        this.coverView = coverView;
        // Both fields are cleared first. For example, an existing "/sdcard/a.mp4" sets filePath
        // and networkSource=false, while a string that is not an existing file is kept as url with
        // networkSource=true.
        this.url = "";
        filePath = "";
        File file = new File(url);
        networkSource = true;
        if (file.exists()){
            filePath = url;
            networkSource = false;
        }else{
            this.url = url;
        }
        this.playbackListener = listener;
    }


    /**设置为未播放*/
    public void setIdle(){
        playState = 0;
    }


    /**调到指定位置播放截取帧*/
    public boolean seekTo(int time){
        // Returns the shared player's own result for the seek.
        return LogBuilder.getInstance().seekTo(time);
    }


    /**
     * 视频按原尺寸适配（充满整个控件）
     */
    public void applyFitMatrix(){
        // Without a known video size there is nothing to scale against, so the mode is left
        // unchanged.
        if (videoWidth==0 || videoHeight == 0){
            return;
        }
        playSizeType = 1;
        computeFitMatrix(videoWidth,videoHeight);
        if (coverView==null){
            return;
        }
        Bitmap bitmap = getBitmap();
        Logger.logWithTag(tag+"暂停","bitmap==null？"+(bitmap==null));
        if (bitmap == null){
            return;
        }
        if (matrix!=null){
            coverView.setScaleType(ImageView.ScaleType.MATRIX);
            coverView.setImageMatrix(matrix);
            coverView.postInvalidate();
        }
        coverView.setImageBitmap(bitmap);
    }


    public void setPlayAuto(boolean playAuto) {
        this.playAuto = playAuto;
    }


    /**视频按原项目大小填充*/
    public void applyCropMatrix(){
        if (videoWidth==0 || videoHeight == 0){
            return;
        }
        playSizeType = 3;
        computeCropMatrix(videoWidth,videoHeight);
        if (coverView!=null) {
            // Unlike applyFitMatrix, this only updates the cover's matrix and does not change its
            // scale type or bitmap.
            coverView.setImageMatrix(matrix);
        }
    }
    /**
     * 视频充满整个view
     */
    public void applyFillMatrix(){
        if (videoWidth==0 || videoHeight == 0){
            return;
        }
        playSizeType = 2;
        computeFillMatrix(videoWidth,videoHeight);
        if (coverView!=null) {
            coverView.setImageMatrix(matrix);
        }
    }

    public void refreshScale(){
        switch(playSizeType){
            case 2:
                applyFillMatrix();
                break;
            case 1:
                applyFitMatrix();
                break;
            case 3:
                applyCropMatrix();
                break;
            // An unset mode defaults to fill; applyFillMatrix then stores 2, so later refreshes
            // stay on fill.
            case -1:
                applyFillMatrix();
                break;
        }
    }

    public int getPlayState() {
        return playState;
    }


    public void setVideoSize(int videoWidth, int videoHeight){
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }


    public void reinitLayout(){
        initView();
        // Restores transparency, and rescales only once the video size is known.
        if (videoWidth!=0&&videoHeight!=0){
            refreshScale();
        }
    }

}
