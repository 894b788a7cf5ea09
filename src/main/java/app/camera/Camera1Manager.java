/*
 * Wraps the legacy android.hardware.Camera API for one preview view and one open camera at a time.
 * setup must run first: it counts the cameras and records a back and a front id, and openCamera
 * then picks one of them, binds the preview to a SurfaceView holder or a TextureView, chooses
 * preview, picture and video sizes, sets focus and display orientation, and starts the preview.
 * The other methods act on that open camera: tap-to-focus, pinch zoom, torch toggling, picture
 * capture, and handing the unlocked camera to CameraManager2 for recording. As shown,
 * getSurfaceView, getTextureView and getPreviewSize return null, and with no view openCamera logs
 * an error and returns without opening anything.
 */
package app.camera;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import app.log.Logger;
import recorder.CameraManager2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the camera handle, the chosen sizes and the zoom and focus state that the methods below
 * share; the handle is non-null only between a successful openCamera and releaseCamera.
 */
@SuppressWarnings("deprecation")
class Camera1Manager{

    /**
     * Null until openCamera succeeds and again after releaseCamera; nearly every public path
     * checks it first.
     */
    private Camera camera;
    /**
     * Set only when getSurfaceView returns a view; its presence is what makes openCamera and
     * startRecording use the SurfaceView path instead of the TextureView.
     */
    private SurfaceHolder surfaceHolder;
    private TextureView textureView;
    //判断摄像头是后置还是前置
    private boolean cameraBack = false;
    /**是否正在对焦*/
    private boolean focusing;
    /**
     * Chosen by choosePreviewSize; choosePictureSize reads its ratio and area as the target, so it
     * must be set before either picture or video size is chosen.
     */
    private Camera.Size previewSize;
    private Camera.Size pictureSize;
    //屏幕方向
    private int screenOrientation;
    /**
     * Filled by setup; stays 0 until then, which makes openCamera return at once.
     */
    private int cameraCount;
    private boolean hasBackCamera;
    private boolean hasFrontCamera;
    /**
     * If several cameras share a facing, setup keeps the highest index of that facing.
     */
    private int backCameraId;
    private int frontCameraId;
    /**
     * Describes the camera opened last; startRecording reads its sensor orientation, so it is null
     * until openCamera has run.
     */
    private Camera.CameraInfo cameraInfo;
    private Context context;

    /**
     * Single instances reused across every focus request and every surface registration.
     */
    private AutoFocusListener autoFocusListener = new AutoFocusListener();
    private SurfaceCallback surfaceCallback = new SurfaceCallback();

    /**
     * Requires an open camera that openCamera has already configured, since cameraInfo and, on the
     * TextureView path, textureView are read without null checks.
     */
    public void startRecording(String path,int maxDuration){
        if(camera==null){
            return;
        }

        Camera.Parameters parameters = camera.getParameters();
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            camera.setParameters(parameters);
        }
        // The preview stops and the Camera API lock is released before the handle is passed on, so
        // that a media recorder can take the camera over.
        camera.stopPreview();
        camera.unlock();
        if(surfaceHolder!=null) {
            CameraManager2.getInstance().setCamera(camera,surfaceHolder.getSurface());
        } else {
            // TextureView path: its SurfaceTexture is wrapped in a new Surface for the recorder.
            SurfaceTexture surfaceTexture = textureView.getSurfaceTexture();
            Surface surface = new Surface(surfaceTexture);
            CameraManager2.getInstance().setCamera(camera,surface);
        }

        CameraManager2.getInstance().setMaxDuration(maxDuration);

        // Output size falls back step by step: videoSize if one was chosen, else pictureSize, else
        // 0x0. With no video sizes and a 1920x1080 picture size, the recorder gets 1920x1080.
        int videoW = 0;
        int videoH = 0;
        if(videoSize!=null){
            videoW = videoSize.width;
            videoH = videoSize.height;
        }

        if(videoSize==null&&pictureSize!=null){
            videoW = pictureSize.width;
            videoH = pictureSize.height;
        }
        log("视频大小 videoW=" + videoW + " videoH=" + videoH);
        CameraManager2.getInstance().setOutput(path, videoW, videoH);

        // Sensor mounting angle in degrees of the opened camera, passed together with the screen
        // rotation so the recording can be rotated.
        int rotate = cameraInfo.orientation;

        CameraManager2.getInstance().setOrientation(screenOrientation,rotate);
        CameraManager2.getInstance().start();
    }

    protected void log(String msg) {
        Logger.logWithTag("Camera1Manager",msg);
    }

    /**
     * Registered on the holder in openCamera: it binds the holder when the surface is created,
     * restarts the preview on each change and stops it on destroy, and does nothing while the
     * camera is null, as after releaseCamera.
     */
    class SurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {
            log("surfaceChanged");
            if (camera == null) {
                return;
            }
            log("surfaceChanged---camera");
            // 启动画面预览
            camera.startPreview();
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            log("surfaceCreated");
            if (camera == null) {
                return;
            }
            log("surfaceCreated--camera");
            try {
                camera.setPreviewDisplay(holder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            log("surfaceDestroyed");
            if (camera == null) {
                return;
            }
            log("surfaceDestroyed--camera");
            camera.stopPreview();
        }
    }

    /**
     * Callers read index 0 as width and index 1 as height. This version returns null, which
     * choosePreviewSize treats as no requested size and answers with the first supported size.
     */
    protected int[] getPreviewSize() {
        return null;
    }

    /**
     * Runs when an autoFocus started by focusAtPoint finishes, success or not, and clears the
     * focusing flag.
     */
    class AutoFocusListener implements Camera.AutoFocusCallback {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            focusing = false;
            log("聚焦结果：" + success);
        }
    }

    /**
     * Flips the requested facing only; the open camera is untouched, and the change takes effect
     * on the next openCamera through selectCameraId.
     */
    public void toggleCameraFacing(){
        cameraBack = !cameraBack;
    }

    /**
     * The front camera's id is used when the front flag is set and the back one's otherwise. If the
     * requested facing was not found in setup, the other facing is used and cameraBack is flipped
     * to match, so updateDisplayOrientation follows the camera actually opened. Returns -1 only
     * when setup found neither facing.
     */
    private int selectCameraId() {
        int cameraId = -1;

        if (!cameraBack && hasFrontCamera) {
            cameraId = frontCameraId;
        }

        if (cameraBack && hasBackCamera) {
            cameraId = backCameraId;
        }

        if (cameraId == -1 && hasFrontCamera) {
            cameraBack = false;
            cameraId = frontCameraId;
        }

        if (cameraId == -1 && hasBackCamera) {
            cameraBack = true;
            cameraId = backCameraId;
        }

        return cameraId;
    }

    /**
     * resetZoomState runs before any early return, so zoom is cleared even when nothing gets
     * opened.
     */
    protected void openCamera() {
        resetZoomState();
        if (cameraCount == 0) {
            return;
        }

        final int cameraId = selectCameraId();
        log("开启相机id：" + cameraId);
        if (cameraId < 0) {
            return;
        }

        // A SurfaceView takes priority; getTextureView is asked only when no SurfaceView is given.
        SurfaceView surfaceView = getSurfaceView();
        if(surfaceView != null){
            surfaceHolder = getSurfaceView().getHolder();
            // Transparent format and keep-screen-on are set on the holder before the callback is
            // added, so surface events reach SurfaceCallback from then on.
            surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
            surfaceHolder.setKeepScreenOn(true);
            surfaceHolder.addCallback(surfaceCallback);
        }

        if(surfaceView==null){
            textureView = getTextureView();
        }

        if(surfaceView==null&&textureView==null){
            log("设置预览错误：previewView 和 SurfaceView 至少设置一个");
            return;
        }

        resetZoomAndSpacing();

        camera = Camera.open(cameraId);
        cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        log("initCamera 角度：" + cameraInfo.orientation + " isCameraBack:" + cameraBack);

        Camera.Parameters parameters = camera.getParameters();

        List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
        // The preview size is chosen first because choosePictureSize measures picture and video
        // candidates against it.
        choosePreviewSize(supportedPreviewSizes);

        List<Camera.Size> supportedPictureSizes = parameters.getSupportedPictureSizes();
        pictureSize = choosePictureSize(supportedPictureSizes);

        // getSupportedVideoSizes gives null on devices without separate video sizes;
        // choosePictureSize then returns null and startRecording falls back to pictureSize.
        List<Camera.Size> supportedVideoSizes = parameters.getSupportedVideoSizes();
        videoSize = choosePictureSize(supportedVideoSizes);


        // 取得当前支持的聚焦模式
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous picture focus is used where supported, otherwise plain auto focus, which
        // needs explicit autoFocus calls as in focusAtPoint.
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            log("聚焦模式_图片");
            // 设置聚焦模式
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else {
            log("聚焦模式_自动");
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }


        parameters.setPreviewSize(previewSize.width, previewSize.height);
        if(pictureSize!=null) {
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
        }

        log("previewSize：" + previewSize.width + "  " + previewSize.height);
        log("pictureSize：" + pictureSize.width + "   " + pictureSize.height);

        camera.setParameters(parameters);
        // Orientation is set after the parameters and before the preview starts.
        updateDisplayOrientation();
        try {

            // The preview target follows the same choice as above: the holder if one was set,
            // otherwise the TextureView's SurfaceTexture.
            if(surfaceHolder!=null) {
                camera.setPreviewDisplay(surfaceHolder);
            } else {
                SurfaceTexture surfaceTexture = textureView.getSurfaceTexture();
                camera.setPreviewTexture(surfaceTexture);
            }
            // 启动画面预览
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //清除聚焦区域
    private void resetFocusAreas() {
        if (camera == null) {
            return;
        }
        camera.cancelAutoFocus();
        Camera.Parameters params = camera.getParameters();
        if (params.getMaxNumFocusAreas() > 0) {
            params.setFocusAreas(new ArrayList<Camera.Area>());
        }
        if (params.getMaxNumMeteringAreas() > 0) {
            params.setMeteringAreas(new ArrayList<Camera.Area>());
        }
        camera.setParameters(params);
    }

    /**
     * x and y are view pixels; getPreviewSize must supply the view's width at index 0 and its
     * height at index 1. The same 200-unit rectangle is used for focus and metering with weight
     * 1000, and the focus mode is switched to auto so that autoFocus runs one scan, after which
     * AutoFocusListener clears focusing.
     */
    protected void focusAtPoint(int x,int y){
        if (camera == null) {
            log("不执行聚焦");
            return;
        }
        focusing = true;
        resetFocusAreas();
        List<Camera.Area> focusAreas = new ArrayList<>();
        int[] previewSize = getPreviewSize();
        Rect rect = computeFocusRect(x, y, previewSize[0], previewSize[1], 1.0f);
        Camera.Area area = new Camera.Area(rect, 1000);
        focusAreas.add(area);


        List<Camera.Area> meteringAreas = new ArrayList<>();

        rect = computeFocusRect(x, y, previewSize[0], previewSize[1], 1.0f);
        area = new Camera.Area(rect, 1000);
        meteringAreas.add(area);

        Camera.Parameters params = camera.getParameters();

        if (params.getMaxNumFocusAreas() > 0) {
            params.setFocusAreas(focusAreas);
        }

        if (params.getMaxNumMeteringAreas() > 0) {
            params.setMeteringAreas(meteringAreas);
        }

        params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);

        camera.setParameters(params);
        camera.autoFocus(autoFocusListener);
    }

    /**
     * Maps a touch point to the camera's area space, -1000 to 1000 on each axis. With width 1080
     * and x 540, centerX is 0 and the sides are -100 and 100. At x 0, left clamps to -1000 and
     * right is -800; at x 1080, left is 900 and right clamps to 1000, so at an edge the rectangle
     * is narrower.
     */
    private Rect computeFocusRect(float x, float y, int surfaceWidth, int surfaceHeight, float coefficient) {

        //框框大小
        int focusAreaSize = 200;
        int areaSize = (int) (focusAreaSize * coefficient);

        //需要将区域转换为规范的正常的2D矩阵，即中心点在(0,0)，四个角分别对应
        //左上(-1000,-1000),左下(-1000,1000),右上(1000,-1000),右下(1000,1000)
        int centerX = (int) ((x / surfaceWidth) * 2000 - 1000);
        int centerY = (int) ((y / surfaceHeight) * 2000 - 1000);

        //得到矩形的四条边，右边和下边由限定后的左边和上边加上区域大小得出
        int halfAreaSize = areaSize / 2;
        int left = clamp(centerX - halfAreaSize, -1000, 1000);
        int top = clamp(centerY - halfAreaSize, -1000, 1000);
        int right = clamp(left + areaSize, -1000, 1000);
        int bottom = clamp(top + areaSize, -1000, 1000);

        Rect rect = new Rect(left, top, right, bottom);

        Logger.log("surfaceWidth:" + surfaceWidth + " surfaceHeight:" + surfaceHeight);
        Logger.log("聚焦坐标xy：[" + x + "," + y + "] 相机聚焦位置["+ rect.toString()+"]");

        return rect;
    }

    private int clamp(int x, int min, int max) {
        if (x > max)
            return max;
        if (x < min)
            return min;
        return x;
    }

    /**
     * Picked from the supported video sizes by choosePictureSize; null when the device lists none.
     */
    private Camera.Size videoSize;

    /**
     * Without a requested size the first supported size is used. Otherwise each size is scored by
     * its short side over its long side, so portrait and landscape sizes compare alike.
     */
    private void choosePreviewSize(List<Camera.Size> sizes) {
        int[] previewSize = getPreviewSize();
        if(previewSize == null || previewSize.length<2){
            this.previewSize = sizes.get(0);
            return;
        }

        //期望的区域面积
        int expectMax = Math.max(previewSize[0], previewSize[1]);
        int expectMin = Math.min(previewSize[0], previewSize[1]);
        int expectPreviewSize = expectMax * expectMin;

        //期望的长宽比例
        double expectWHRatio = (double) expectMin / expectMax;
        log("previewMin：" + expectMin + " previewMax:" + expectMax + " fixation:" + expectWHRatio);

        double bestDiff = -1;
        Camera.Size bestSize = null;


        for (Camera.Size size : sizes) {

            int sizeW = size.width;
            int sizeH = size.height;
            int sizeMax = Math.max(sizeW, sizeH);
            int sizeMin = Math.min(sizeW, sizeH);

            double sizeRatio = (double) sizeMin / sizeMax;
            log("预览大小列表 Width：" + sizeW + " Height:" + sizeH + " d:" + sizeRatio);


            // The first size is always taken as a seed, scored like the others. A bestDiff of 1
            // marks that an exact ratio match has been found, and from then on only exact matches
            // can replace the pick; otherwise it is the distance from the expected ratio.
            if(bestSize==null){
                bestSize = size;
                bestDiff = sizeRatio == expectWHRatio ? 1 : 1 - Math.min(expectWHRatio, sizeRatio) / Math.max(expectWHRatio, sizeRatio);
                continue;
            }

            // Ratio of the two ratios, smaller over larger, so it lies in (0, 1], and 1 means the
            // same shape.
            double similarity = Math.min(expectWHRatio, sizeRatio) / Math.max(expectWHRatio, sizeRatio);

            //第一：先考虑长宽比，如果有一个长宽比完全一样
            if (similarity == 1 && bestDiff != 1) {
                bestSize = size;
                bestDiff = 1;
                continue;
            }

            if (similarity == 1 && bestDiff == 1) {

                int sizeArea = sizeW * sizeH;
                int bestArea = bestSize.width * bestSize.height;
                //如果面积大小也完全一样
                if (expectPreviewSize == sizeArea) {
                    bestSize = size;
                    break;
                }

                //长宽比相同时选面积更大的
                if (bestArea < sizeArea) {
                    bestSize = size;
                    bestDiff = 1;
                }

                continue;
            }


            // Distance from the expected shape: with 1080x1920 requested (0.5625) and a 640x480
            // size (0.75), similarity is 0.75 and diff is 0.25.
            double diff = Math.abs(1 - similarity);

            // Non-exact candidates compete only while no exact match has been found; a closer
            // shape wins.
            if (bestDiff < 1 && bestDiff > diff) {
                bestSize = size;
                bestDiff = diff;
                continue;

            }

            // Equal distances are broken by the larger area.
            if (bestDiff < 1 && bestDiff == diff) {
                //面积越大图片越清晰
                if (bestSize.width * bestSize.height < sizeW * sizeH) {
                    bestSize = size;
                    bestDiff = diff;
                    continue;
                }
                continue;

            }

        }
        log("选择的预览 Width：" + bestSize.width + " Height:" + bestSize.height);
        this.previewSize  = bestSize;
    }

    /**
     * Distance between the first two fingers at the previous zoom event; 0 means no baseline yet,
     * so the next event only records one.
     */
    private float pinchSpacing =0;
    private int zoomLevel = 0;
    /**
     * Reads pointers 0 and 1, so it needs a two-finger event. Each event moves zoom by at most one
     * step: with maxZoom 30, level 5 and spacing growing from 200 to 210, the level becomes 6.
     * Shrinking lowers it only while it is above 1. A new pointer going down clears the baseline
     * so a fresh pinch does not jump.
     */
    protected void handleZoom(MotionEvent motionEvent){
        if(camera == null){
            return;
        }

        Camera.Parameters params = camera.getParameters();
        int maxZoom = params.getMaxZoom();
        String msg = null;
        if (maxZoom == 0) {
            msg="不能缩放 MAX="+maxZoom;
        }else {
            float newDist = getFingerSpacing(motionEvent);
            if (motionEvent.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
                pinchSpacing = 0;
            }
            if (pinchSpacing !=0) {
                if (newDist > pinchSpacing  && maxZoom > zoomLevel) {
                    zoomLevel++;
                } else if (newDist < pinchSpacing && zoomLevel > 1) {
                    zoomLevel--;
                }
            }
            if(zoomLevel>maxZoom){
                zoomLevel=maxZoom;
            }

            if(zoomLevel<0){
                zoomLevel=0;
            }
            // Record the spacing
            pinchSpacing = newDist;
            params.setZoom(zoomLevel);
            camera.setParameters(params);
            msg="设置缩放成功";
        }

        log(msg);

    }

    /**
     * Clears level and pinch baseline; resumePreview also writes the cleared level to the camera.
     */
    private void resetZoomAndSpacing(){
        zoomLevel=0;
        pinchSpacing=0;
    }


    /**
     * Unlike resetZoomAndSpacing, keeps pinchSpacing and also clears backFacingCache.
     */
    private void resetZoomState() {
        zoomLevel = 0;
        backFacingCache=null;
    }

    /**
     * Straight-line distance between pointers 0 and 1: a gap of 30 by 40 pixels gives 50.
     */
    private float getFingerSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }



    /**
     * Same scoring as choosePreviewSize, but the target is the chosen previewSize, which must
     * already be set. Among exact-shape matches it replaces the pick only while the pick is
     * smaller than the preview: with a 1280x720 preview, an exact 640x360 is replaced by a later
     * 1920x1080, which then stays.
     */
    private Camera.Size choosePictureSize(List<Camera.Size> sizes) {
        if(sizes==null){
            return null;
        }
        //期望的区域面积
        int expectMax = Math.max(previewSize.width, previewSize.height);
        int expectMin = Math.min(previewSize.width, previewSize.height);
        int expectPreviewSize = expectMax * expectMin;

        //期望的长宽比例
        double expectWHRatio = (double) expectMin / expectMax;

        double bestDiff = -1;
        Camera.Size bestSize = null;


        for (Camera.Size size : sizes) {
            int sizeW = size.width;
            int sizeH = size.height;
            int sizeMax = Math.max(sizeW, sizeH);
            int sizeMin = Math.min(sizeW, sizeH);

            double sizeRatio = (double) sizeMin / sizeMax;
            log("照片大小列表 Width：" + sizeW + " Height:" + sizeH + " d:" + sizeRatio);


            if(bestSize==null){
                bestSize = size;
                bestDiff = sizeRatio == expectWHRatio ? 1 : 1 - Math.min(expectWHRatio, sizeRatio) / Math.max(expectWHRatio, sizeRatio);
                continue;
            }

            double similarity = Math.min(expectWHRatio, sizeRatio) / Math.max(expectWHRatio, sizeRatio);

            //第一：先考虑长宽比，如果有一个长宽比完全一样
            if (similarity == 1 && bestDiff != 1) {
                bestSize = size;
                bestDiff = 1;
                continue;
            }

            if (similarity == 1 && bestDiff == 1) {

                int sizeArea = sizeW * sizeH;
                int bestArea = bestSize.width * bestSize.height;
                //如果面积大小也完全一样
                if (expectPreviewSize == sizeArea) {
                    bestSize = size;
                    break;
                }

                //当前选择的面积小于预览面积时换成新的尺寸
                if (bestArea < expectPreviewSize) {
                    bestSize = size;
                    bestDiff = 1;
                }

                continue;
            }


            double diff = Math.abs(1 - similarity);

            if (bestDiff < 1 && bestDiff > diff) {
                bestSize = size;
                bestDiff = diff;
                continue;

            }

            if (bestDiff < 1 && bestDiff == diff) {
                //面积越大图片越清晰
                if (bestSize.width * bestSize.height < sizeW * sizeH) {
                    bestSize = size;
                    bestDiff = diff;
                    continue;
                }
                continue;

            }

        }
        log("合适的照片大小 Width：" + bestSize.width + " Height:" + bestSize.height);
        return bestSize;
    }


    /**
     * The preview callback is installed only if given, and a capture is started only with a
     * picture callback; the raw callback is always null and the shutter callback may be null.
     */
    protected void takePicture(Camera.ShutterCallback shutterCallback, Camera.PreviewCallback previewCallback, Camera.PictureCallback pictureCallback) {
        if (camera == null) {
            return;
        }

        if (previewCallback != null) {
            camera.setPreviewCallback(previewCallback);
        }

        if (pictureCallback != null) {
            camera.takePicture(shutterCallback, null, pictureCallback);
        }

    }

    /**
     * Maps the stored Surface rotation to a display angle; ROTATION_0 gives 90 and ROTATION_90
     * gives 0, any unknown value 0. The sensor angle in cameraInfo is not used here.
     */
    protected void updateDisplayOrientation() {

        log("屏幕方向" + screenOrientation);

        int displayOrientation ;
        // The camera must already be open.
        if (cameraBack) {
            displayOrientation  = displayOrientationBack(screenOrientation);
        } else {
            displayOrientation  = displayOrientationFront(screenOrientation);
        }

        camera.setDisplayOrientation(displayOrientation);
    }

    /**
     * Both tables give the same angles: 0 to 90, 90 to 0, 180 to 270, 270 to 180.
     */
    private int displayOrientationFront(int screenOrientation) {
        int degrees = 0;
        switch (screenOrientation) {
            case Surface.ROTATION_0:
                degrees = 90;
                break;
            case Surface.ROTATION_90:
                degrees = 0;
                break;
            case Surface.ROTATION_180:
                degrees = 270;
                break;
            case Surface.ROTATION_270:
                degrees = 180;
                break;
        }
        return degrees;
    }

    private int displayOrientationBack(int screenOrientation) {
        int degrees = 0;
        switch (screenOrientation) {
            case Surface.ROTATION_0:
                degrees = 90;
                break;
            case Surface.ROTATION_90:
                degrees = 0;
                break;
            case Surface.ROTATION_180:
                degrees = 270;
                break;
            case Surface.ROTATION_270:
                degrees = 180;
                break;
        }
        return degrees;
    }

    protected int getCameraCount() {
        return cameraCount;
    }

    protected boolean isCameraOpen() {
        return camera != null;
    }

    /**
     * After release the surface callback stays registered but sees a null camera and does nothing;
     * resumePreview will open a new camera.
     */
    protected void releaseCamera() {
        if(camera == null){
            return;
        }
        camera.release();
        camera = null;
    }

    /**
     * Switches only between off and torch. Any other mode, or null when the device reports no
     * flash, is just logged.
     */
    protected void toggleFlash(){

        if(camera == null){
            return;
        }

        Camera.Parameters parameters = camera.getParameters();
        String flash = parameters.getFlashMode();
        log("灯光：" + flash);
        if (Camera.Parameters.FLASH_MODE_OFF.equals(flash)) {
            // 开闪光灯
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameters);
        } else if (Camera.Parameters.FLASH_MODE_TORCH.equals(flash)) {
            // 关闪光灯
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }else{
            log("不支持闪光灯");
        }
    }

    /**
     * With an open camera, zoom is reset to 0 on the device and the preview restarted; without
     * one, the full openCamera path runs.
     */
    protected  void resumePreview(){
        if(camera!=null) {

            resetZoomAndSpacing();

            Camera.Parameters parameters = camera.getParameters();
            parameters.setZoom(zoomLevel);
            camera.setParameters(parameters);

            camera.startPreview();
        }else{
            openCamera();
        }
    }

    /**
     * Requires an open camera.
     */
    protected void startPreview() {
        camera.startPreview();
    }
    //获取相机信息
    protected Camera.CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    /**
     * Returning null here, together with a null getTextureView, makes openCamera stop without
     * opening a camera.
     */
    protected SurfaceView getSurfaceView() {
        return null;
    }

    protected TextureView getTextureView() {
        return null;
    }

    /**
     * Cleared to null on each openCamera through resetZoomState.
     */
    Boolean backFacingCache;

    /**
     * Must run before openCamera. The screen rotation stored here feeds display orientation and
     * recording orientation. The facing flags are only ever set, never cleared, so calling it
     * again can only add cameras.
     */
    protected void setup(int screenOrientation, Context context){
        this.screenOrientation = screenOrientation;
        this.context = context;
        cameraCount = Camera.getNumberOfCameras();
        for (int i = 0; i < cameraCount; i++) {
            Camera.CameraInfo camInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(i, camInfo);
            if (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                hasBackCamera = true;
                backCameraId = i;
            }
            if (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                hasFrontCamera = true;
                frontCameraId = i;
            }
        }
    }

}
