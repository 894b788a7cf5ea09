/*
 * Opens one camera through the camera2 API and keeps a repeating preview request running on a
 * single capture session, with callbacks on a background handler thread. openCamera detects
 * cameras once, picks a front or back id and a preview size, and opens the device. DeviceCallback
 * then builds the preview request, sets up the photo helper and creates the session, and
 * SessionCallback starts the repeating request once that session is configured. Focus, zoom, flash
 * and resume all edit the shared previewRequestBuilder and resubmit it on captureSession, so they
 * need an opened device and a configured session. Video recording swaps in a record-template
 * builder and a new session, and release nulls the camera state.
 */
package app.camera2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Range;
import android.util.Rational;
import android.util.Size;
import android.view.MotionEvent;
import android.view.Surface;

import app.log.Logger;
import recorder.CameraManager2;

import java.util.Arrays;

class Camera2Base {

    private String tag = "Camera2Base";

    private CameraManager cameraManager;
    private CameraDevice cameraDevice;
    private CameraCaptureSession captureSession;
    /**
     * Characteristics of the camera chosen by the last openCamera; the fps, zoom, photo and video
     * code all read it.
     */
    private CameraCharacteristics characteristics;

    /**
     * Chosen by chooseSize in openCamera, then handed to the photo and video helpers to pick their
     * own sizes.
     */
    private Size previewSize;
    private CaptureRequest previewRequest;
    /**
     * One builder is shared by preview, focus, zoom, flash and resume, and each change takes
     * effect only when it is rebuilt and resubmitted. startVideoRecord replaces it with a
     * record-template builder.
     */
    private CaptureRequest.Builder previewRequestBuilder;

    private HandlerThread backgroundThread;
    /**
     * Null until startBackgroundThread runs; openCamera and all session calls pass it as is.
     */
    private BackgroundHandler backgroundHandler;

    // 默认开启后置相机
    boolean preferFront = false;
    /**
     * Set once by detectCameras and read by chooseCameraId.
     */
    private boolean hasFrontCamera;
    private boolean hasBackCamera;
    private String frontCameraId;
    private String backCameraId;
    private boolean hasDualCamera;

    // 相机数量
    int cameraCount = -1;

    /**
     * Saved by openCamera so switchCamera can reopen without a new context.
     */
    private Context context;
    // 预览窗口
    private Surface previewSurface;

    // 缩放参考级别
    private int zoomLevel = 0;
    // 上次两指间距
    private float pinchDistance;
    // 缩放区域
    private Rect cropRegion;

    // 闪光灯是否开启
    private boolean flashOn;

    // 拍照辅助类
    private PhotoCapture photoCapturer;
    // 录制辅助类
    private VideoRecordHelper videoHelper;

    // 聚焦是否连续自适应
    private boolean afContinuous;

    // 空的预览回调: 什么都不做
    private CameraCaptureSession.CaptureCallback captureCallback = new EmptyCaptureCallback();
    // 会话配置回调
    private SessionCallback sessionCallback = new SessionCallback();
    // 聚焦回调
    private CaptureCallback afCallback = new CaptureCallback();

    // 获取目标相机尺寸
    protected int[] getTargetSize() {
        // As written, this throws a NullPointerException. chooseSize needs an override that
        // returns the target width and height, and it returns null when fewer than two values come
        // back.
        throw null;
    }

    protected Size getPreviewSize() {
        return previewSize;
    }

    /**
     * 检测相机
     */
    private void detectCameras() {
        // cameraCount starts at -1, so detection runs only once per instance. release does not
        // reset it, so later opens and switches reuse the first result.
        if (cameraCount > -1) {
            return;
        }

        cameraCount = 0;
        try {
            String[] cameraIdList = cameraManager.getCameraIdList();

            for (String cameraId : cameraIdList) {
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);

                // 获取透镜方向
                Integer integer = characteristics.get(CameraCharacteristics.LENS_FACING);

                // Cameras that report no LENS_FACING are skipped and not counted.
                if (integer != null) {
                    String msg = "";
                    // 存在透镜: 记下前置与后置的相机id
                    if (integer == CameraCharacteristics.LENS_FACING_BACK) {
                        cameraCount += 1;
                        hasBackCamera = true;
                        // If several back cameras are listed, the last one seen keeps the id. The
                        // same holds for front cameras.
                        backCameraId = cameraId;
                        msg = "后置摄像头";
                    } else if (integer == CameraCharacteristics.LENS_FACING_FRONT) {
                        cameraCount += 1;
                        hasFrontCamera = true;
                        frontCameraId = cameraId;
                        msg = "前置摄像头";
                    } else if (integer == CameraCharacteristics.LENS_FACING_EXTERNAL) {
                        cameraCount += 1;
                        // External lenses raise cameraCount but store no id, so chooseCameraId can
                        // never select them.
                        hasDualCamera = true;
                        msg = "双摄像头";
                    } else {
                        // An unknown facing value ends the loop, so ids listed after it are never
                        // examined.
                        break;
                    }
                    log(msg);
                }
            }
        } catch (CameraAccessException e) {
            // On an access failure the partial count stays, and detection is not retried because
            // cameraCount is no longer -1.
            e.printStackTrace();
        }
    }

    /**
     * Returns the front or the back camera's id, following preferFront when that side exists.
     * Otherwise it falls back to the other side and rewrites preferFront to match the camera
     * actually chosen. Returns an empty string when neither flag is set.
     */
    private String chooseCameraId() {
        String result = "";

        if(!preferFront && hasBackCamera){
            result = backCameraId;
        }

        if(preferFront && hasFrontCamera) {
            result = frontCameraId;
        }

        if(TextUtils.isEmpty(result) && hasFrontCamera) {
            preferFront = true;
            result = frontCameraId;
        }

        // Example: preferFront is true but only a back camera exists. The first two checks leave
        // result empty and the front fallback fails, so this branch returns the back id and sets
        // preferFront to false.
        if(TextUtils.isEmpty(result) && hasBackCamera) {
            preferFront = false;
            result = backCameraId;
        }

        return result;
    }

    /**
     * 获取相机预览的显示控件
     * @return Surface
     */
    private Surface getPreviewSurface() {
        if (previewSurface != null) {
            return previewSurface;
        }

        // Created once and cached. release clears the cache, so the next onOpened builds a surface
        // for the newly chosen previewSize.
        previewSurface = createPreviewSurface(previewSize);
        return previewSurface;
    }

    /**
     * 关闭当前捕捉会话
     */
    private void closeSession() {
        if (captureSession == null) {
            return;
        }

        captureSession.close();
        // Nulling the field makes resume return early until a new session reaches onConfigured.
        captureSession = null;
    }

    /**
     * Leaves the background thread, cameraCount and the detected ids alone, so a following
     * openCamera reuses them. The session is closed before the device.
     */
    protected void release() {
        flashOn = false;
        // Resetting here is why switchCamera reads the old preference before calling release.
        preferFront = false;
        // 释放拍照辅助类
        if (photoCapturer != null) {
            photoCapturer.release();
            photoCapturer = null;
        }

        // 释放录制助手
        if (videoHelper != null) {
            videoHelper = null;
        }

        // 释放 预览surface
        if (previewSurface != null) {
            previewSurface = null;
        }

        // 释放 预览请求构造
        if (previewRequestBuilder != null) {
            previewRequestBuilder = null;
        }

        // 释放 预览请求
        if (previewRequest != null) {
            previewRequest = null;
        }

        // 释放 会话
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }

        // 释放 打开的相机
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }

        // 关闭 相机管理器
        if (cameraManager != null) {
            // openCamera fetches a fresh CameraManager from the context each time.
            cameraManager = null;
        }
    }

    /**
     * Needs previewRequestBuilder and captureSession from an opened, configured camera. The flag
     * flips before the request is sent, so when the request fails the flag and builder stay
     * toggled.
     */
    protected void toggleFlash() {
        flashOn = !flashOn;
        if (flashOn == true) {
            // Torch mode keeps the flash lit in every frame of the repeating preview, not just
            // during a capture.
            previewRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
        } else {
            previewRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
        }

        try {
            captureSession.setRepeatingRequest(previewRequestBuilder.build(), null, backgroundHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A zero pinchDistance makes the next zoom event only record a baseline distance, and the null
     * cropRegion is what resume writes back into the builder.
     */
    private void resetZoom() {
        zoomLevel = 0;
        pinchDistance = 0;
        cropRegion = null;
    }

    private void applyFpsRange() {
        previewRequestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, chooseFpsRange());
    }

    /**
     * Skips ranges whose lower bound is under 10. The first remaining range is kept, and a later
     * one replaces it only if its lower bound is at most 15 and it is strictly wider. Example:
     * [7,30], [15,30], [30,30], [10,30] leaves out [7,30], takes [15,30] (width 15), passes over
     * [30,30] (lower bound above 15), then takes [10,30] (width 20). It returns null when
     * characteristics, the range list or any qualifying range is missing.
     */
    private Range<Integer> chooseFpsRange() {
        if (characteristics == null) {
            return null;
        }
        Range<Integer>[] ranges = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
        if (ranges == null) {
            return null;
        }
        Range<Integer> bestFps = null;
        // 选出符合条件的最佳Range
        for (Range<Integer> fps: ranges) {
            if (fps.getLower() < 10) {
                continue;
            }
            if (bestFps == null || (fps.getLower() <= 15 && (fps.getUpper() - fps.getLower() > bestFps.getUpper() - bestFps.getLower()))) {
                bestFps = fps;
            }
        }
        return bestFps;
    }

    /**
     * true turns auto focus off before a manual focus, keeping auto exposure on. false selects
     * continuous focus: video mode while recording, picture mode otherwise. The fps range is
     * applied only in picture mode.
     */
    private void applyFocusMode(boolean cameraPreviewing) {
        if (cameraPreviewing) {
            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF);
            previewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
        } else {
            // Resetting the trigger to IDLE keeps the repeating request built from this builder
            // from re-sending an earlier START or CANCEL on every frame.
            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
            // afContinuous is set false by openCamera and true by startVideoRecord.
            if (afContinuous) {
                previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
            } else {
                previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                applyFpsRange();
            }
            previewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
        }
    }

    protected void switchCamera() {
        // cameraCount includes front, back and external lenses. With one camera or none, switching
        // only logs.
        if(cameraCount <= 1) {
            log("不支持 切换摄像头");
            return;
        }
        // Read before release, because release resets preferFront to false.
        boolean preferNewFront = !preferFront;
        this.release();
        CameraManager2.getInstance().setState(4);
        this.preferFront = preferNewFront;
        // Reopens with the context saved by the last openCamera. The background thread is not
        // stopped by release, so the new device callbacks still run on it.
        this.openCamera(context);
    }

    /**
     * 选择合适的相机预览大小
     */
    protected Size chooseSize(Size[] sizes) {
        Size suitableSize = null;

        // Sides are compared as short over long, so a portrait or landscape target matches sizes
        // in either orientation.
        int[] previewSize = getTargetSize();
        if(previewSize == null || previewSize.length < 2) {
            return null;
        }
        int previewMin = Math.min(previewSize[0], previewSize[1]);
        int previewMax = Math.max(previewSize[0], previewSize[1]);
        // 目标面积
        int targetArea = previewMin * previewMax;
        // 目标比例
        double targetRatio = (double) previewMin / previewMax;

        log("previewMin：" + previewMin + " previewMax:" + previewMax + " fixation:" + targetRatio);
        double bestDiff = 1.0d;

        // An empty array leaves suitableSize null, and openCamera then reports error code 1.
        for (Size size : sizes) {
            int min = Math.min(size.getWidth(), size.getHeight());
            int max = Math.max(size.getWidth(), size.getHeight());
            // 面积
            int area = min * max;
            double ratio = (double) min / max;

            // 打印预览列表
            log("预览大小列表 Width：" + size.getWidth() + " Height:" + size.getHeight() + " d:" + ratio);

            // 第一次循环
            if (suitableSize == null) {
                suitableSize = size;
                bestDiff = Math.abs(ratio - targetRatio);
                continue;
            }

            double diff = Math.abs(ratio - targetRatio);

            // A strictly closer ratio always wins, whatever its area.
            if (diff < bestDiff) {
                // 如果相机预览size的 宽高比例 和被选中的 窗口比例 更加接近
                suitableSize = size;
                bestDiff = diff;
            }
            // 如果比例相同且不小于目标面积
            if (bestDiff == diff && area >= targetArea) {
                suitableSize = size;
            }
        }
        return suitableSize;
    }

    /**
     * 返回一个surface 可由子类实现
     * @param previewSize 预览大小
     * @return Surface
     */
    protected Surface createPreviewSurface(Size previewSize) {
        throw null;
    }

    /**
     * 处理Handler回调
     * @param msg 消息
     */
    protected void dispatchMessage(Message msg) {
        throw null;
    }

    /**
     * 开启后台线程
     */
    protected void startBackgroundThread() {
        // Repeated calls do nothing while a handler exists. stopBackgroundThread nulls it, which
        // lets the thread start again.
        if (backgroundHandler != null) {
            // 已经开启
            return;
        }
        backgroundThread = new HandlerThread("CameraBackground");
        backgroundThread.start();
        // Binding the handler to this thread's looper makes the messages it receives and the
        // camera callbacks registered with it run on that thread.
        backgroundHandler = new BackgroundHandler(backgroundThread.getLooper());
    }

    /**
     * 上报错误
     */
    protected void reportError(int code, String msg) {
        // Only logs the code joined to the message, with no separator, for example "2" followed by
        // the permission text.
        log(code + msg);
    }

    /**
     * 开始录制
     */
    protected void startVideoRecord(Activity activity, String videoPath) {
        // Needs an opened device and characteristics. The preview session is closed first, and the
        // session the helper creates reports to the same sessionCallback, whose onConfigured
        // stores it and starts the repeating request from the new builder.
        closeSession();

        videoHelper = new VideoRecordHelper();
        videoHelper.setHandler(backgroundHandler);
        videoHelper.configure(characteristics, previewSize);

        // The display rotation is passed to the recorder together with the sensor orientation.
        int angle = activity.getWindowManager().getDefaultDisplay().getRotation();
        try {
            previewRequestBuilder = videoHelper.createRequest(cameraDevice, getPreviewSurface());
            videoHelper.startRecording(previewRequestBuilder, angle, characteristics, cameraDevice, sessionCallback, videoPath);
            // Set after the session is requested. The record builder keeps its template focus
            // settings until applyFocusMode next runs, for example from resume, which then picks
            // continuous video focus.
            afContinuous = true;
        } catch (CameraAccessException e) {
            e.printStackTrace();
            if (backgroundHandler != null) {
                // Message 31 reaches dispatchMessage through BackgroundHandler.
                backgroundHandler.sendEmptyMessage(31);
            }
        }
    }

    protected void openCamera(Context context) {
        // Any crop region belongs to the previous device, so zoom state starts over.
        resetZoom();
        this.context = context;
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);

        // 0.检测相机
        this.detectCameras();

        // 1.获取Id
        String cameraId = this.chooseCameraId();

        // An empty id means detectCameras found neither a front nor a back camera.
        if (TextUtils.isEmpty(cameraId)) {
            log("获取摄像头失败");
            return;
        }

        // 预览时不使用连续视频聚焦
        afContinuous = false;

        // 2.获取对应的相机大小
        try {
            characteristics = cameraManager.getCameraCharacteristics(cameraId);
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            Rational exposureStep = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP);
            log("曝光补偿：" + exposureStep.doubleValue());

            // SurfaceTexture output sizes are the ones a preview texture can receive, so
            // chooseSize picks from these.
            previewSize = this.chooseSize(map.getOutputSizes(SurfaceTexture.class));
            if(previewSize == null){
                reportError(1, "获取对应的相机尺寸失败");
                return;
            }
            log("预览大小：Width" + previewSize.getWidth() + " Height:" + previewSize.getHeight());

            // 3.开启相机
            // 判断是否有相机权限
            if(ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
                reportError(2, "没有相机权限");
                return;
            }
            // The result arrives in DeviceCallback on backgroundHandler. With a null handler,
            // camera2 uses the calling thread's looper instead.
            cameraManager.openCamera(cameraId, new DeviceCallback(), backgroundHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
            reportError(3, "相机开启失败:"+e.getMessage());
        }
    }

    /**
     * area is used as a metering region, which camera2 expects in sensor active-array coordinates.
     * Needs previewRequestBuilder and captureSession to be set. The same rectangle drives both
     * focus and exposure metering.
     */
    protected void startFocus(Rect area) {
        log("相机聚焦:" + area.toString());
        // 聚焦
        MeteringRectangle[] afRect = {new MeteringRectangle(area, MeteringRectangle.METERING_WEIGHT_MAX)};
        previewRequestBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, afRect);
        MeteringRectangle[] aeRect = {new MeteringRectangle(area, MeteringRectangle.METERING_WEIGHT_MAX)};
        previewRequestBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, aeRect);
        applyFocusMode(true);

        // A single capture carries the start trigger, while the repeating request keeps running;
        // later requests go back to IDLE.
        previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
        // AUTO replaces the OFF that applyFocusMode(true) set, so the START trigger runs a
        // one-shot focus scan over the region. The builder stays in AUTO until resume calls
        // applyFocusMode(false).
        previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CameraMetadata.CONTROL_AF_MODE_AUTO);
        previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START);
        try {
            // afCallback receives this capture's result and restores the repeating preview once
            // focus locks.
            captureSession.capture(previewRequestBuilder.build(), afCallback, backgroundHandler);
            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
        } catch (CameraAccessException e) {
            e.printStackTrace();
            log("相机聚焦失败:"+e.getMessage());
        }
    }

    /**
     * 计算两个手指间的距离
     * @param event 事件
     * @return 返回距离
     */
    private float getFingerDistance(MotionEvent event) {
        // The event needs at least two pointers. Example: pointers at (0,0) and (3,4) give a
        // distance of 5.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        // 返回x,y形成的直角三角形的斜边长度
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 放大或缩小视图
     *
     * @param event 触屏事件
     */
    protected void zoom(MotionEvent event) {
        // The maximum digital zoom is scaled by ten into integer steps, so a reported 4.0 allows
        // levels up to 40.
        float maxZoom = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM) * 10;
        Rect canvas = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        float pinchDistance = this.getFingerDistance(event);
        // A newly added finger resets the baseline, so the first event of a pinch only records a
        // distance.
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            this.pinchDistance = 0;
        }
        if (this.pinchDistance != 0) {
            // 放大
            if (pinchDistance > this.pinchDistance && maxZoom > zoomLevel) {
                // The level rises only while below the limit and falls only while above 1, so
                // pinching inward stops at level 1.
                zoomLevel += 1;
            } else if (pinchDistance < this.pinchDistance && zoomLevel > 1) {
                // 缩小
                zoomLevel -= 1;
            }
            if (zoomLevel > maxZoom) {
                zoomLevel = (int) maxZoom;
            }
            if (zoomLevel < 0) {
                zoomLevel = 0;
            }
            // 应用缩放
            int croppedWidth = (int) (canvas.width() / maxZoom);
            int croppedHeight = (int) (canvas.height() / maxZoom);
            // Example: a 4000-wide array with maxZoom 40 gives croppedWidth 100 and
            // (3900/100)*level = 39*level. At level 10 dx is 390, and the next step rounds it down
            // to 388.
            int dx = (canvas.width() - croppedWidth) / 100 * zoomLevel;
            int dy = (canvas.height() - croppedHeight) / 100 * zoomLevel;
            // Clearing the low two bits rounds each offset down to a multiple of 4.
            dx = dx - (dx & 3);
            dy = dy - (dy & 3);

            cropRegion = new Rect(dx, dy, canvas.width() - dx, canvas.height() - dy);
            // The crop stays in the builder and is also handed to the photo helper by takePicture.
            previewRequestBuilder.set(CaptureRequest.SCALER_CROP_REGION, cropRegion);
        }
        // Kept as the baseline for the next event's comparison.
        this.pinchDistance = pinchDistance;
        try {
            // Resubmitted even when the level did not change.
            captureSession.setRepeatingRequest(previewRequestBuilder.build(), null, backgroundHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
            Logger.logWithTag("缩放失败", e.getMessage());
        }
    }

    /**
     * 拍照
     */
    protected void takePicture(String photoPath) {
        // With no opened device the call returns silently.
        if (cameraDevice == null) {
            return;
        }

        try {
            log("拍照开始");
            photoCapturer.setPhotoPath(photoPath);
            // Passes the lens side, the current crop region (null when unzoomed) and the shared
            // session. captureCallback ignores all results.
            photoCapturer.takePicture(cameraDevice, preferFront, cropRegion, captureSession, captureCallback);
        } catch (CameraAccessException e) {
            e.printStackTrace();
            log("拍照开始错误:"+e.getMessage());
        }
    }

    // 停止后台线程
    protected void stopBackgroundThread() {
        try {
            if (backgroundThread != null) {
                // quitSafely lets messages already due finish, and join waits for the thread to
                // end before the fields are cleared.
                backgroundThread.quitSafely();
                backgroundThread.join();
            }

            if (backgroundHandler != null) {
                backgroundHandler.removeCallbacksAndMessages(null);
            }

            backgroundThread = null;
            backgroundHandler = null;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    protected void resume(Context context) {
        // 相机已打开: 取消聚焦并恢复预览
        if (cameraDevice != null) {
            // A session still being configured starts the preview itself.
            if (captureSession == null) {
                return;
            }
            // Resetting zoom nulls cropRegion, and writing it into the builder removes any crop,
            // so the preview returns to the full field of view.
            resetZoom();
            previewRequestBuilder.set(CaptureRequest.SCALER_CROP_REGION, cropRegion);
            // CANCEL goes out in a single capture. applyFocusMode(false) then sets the trigger
            // back to IDLE and restores continuous focus before the repeating request is sent.
            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_CANCEL);
            try {
                captureSession.capture(previewRequestBuilder.build(), null, backgroundHandler);
                applyFocusMode(false);
                captureSession.setRepeatingRequest(previewRequestBuilder.build(), null, backgroundHandler);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        } else {
            // 相机未打开: 重新打开
            openCamera(context);
        }
    }


    protected void log(String msg) {
        Logger.logWithTag(tag, msg);
    }
    protected boolean isOpened() {
        // True from onOpened until release, including the time before the session is configured.
        return cameraDevice != null;
    }

    /**
     * 后台线程处理Handler
     */
    class BackgroundHandler extends Handler {

        public BackgroundHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message is forwarded to dispatchMessage. The base version throws, so the
            // messages sent here (1 and 31) need an override.
            Camera2Base.this.dispatchMessage(msg);
        }
    }

    /**
     * 相机开启状态的回调
     */
    class DeviceCallback extends CameraDevice.StateCallback {
        @Override
        public void onOpened(@NonNull CameraDevice camera) {
            log("打开摄像头成功 开始预览");
            // Stored before the session work, so isOpened turns true even if that work fails.
            cameraDevice = camera;
            try {
                // 1.关闭捕捉会话
                closeSession();

                // 2.创捷新的捕捉请求
                previewRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                // 3.应用surface
                previewRequestBuilder.addTarget(getPreviewSurface());

                // 4.配置拍照辅助类
                photoCapturer = new PhotoCapture();
                photoCapturer.setHandler(backgroundHandler);
                // The photo size is chosen from the same characteristics and preview size used for
                // the preview.
                photoCapturer.selectPhotoSize(characteristics, previewSize);
                photoCapturer.prepareImageReader();
                // The session lists both this reader surface and the preview surface, so stills
                // can be captured without reconfiguring the session.
                Surface imageReaderSurface = photoCapturer.getSurface();

                // 5. 应用聚焦
                applyFocusMode(false);
                // 最后 开始新的捕捉会话继续预览
                cameraDevice.createCaptureSession(
                        Arrays.asList(getPreviewSurface(), imageReaderSurface),
                        sessionCallback,
                        backgroundHandler);

                // 通知相机开启成功
                if (backgroundHandler != null) {
                    // Sent right after the session is requested, so when message 1 is handled the
                    // session may not be configured yet.
                    backgroundHandler.sendEmptyMessage(1);
                }
            } catch (CameraAccessException e) {
                e.printStackTrace();
                reportError(4, "预览失败:"+e.getMessage());
            }
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice camera) {
            if (camera == null) {
                return;
            }
            // Clears the device and session state. The background thread keeps running.
            Camera2Base.this.release();
            log("相机关闭摄像头 onDisconnected");
        }

        @Override
        public void onError(@NonNull CameraDevice camera, int error) {
            // Errors are handled like a disconnect, and the error code is only logged.
            onDisconnected(camera);
            log("相机发生错误 onCameraError "+error);
        }
    }

    /**
     * 预览请求构建 捕捉会话回调
     */
    class SessionCallback extends CameraCaptureSession.StateCallback {

        /**
         * 在会话建立后 开启预览
         * @param cameraCaptureSession 相机捕捉对话
         */
        @Override
        public void onConfigured(@NonNull CameraCaptureSession cameraCaptureSession) {
            // A session that finishes configuring after release found no device, so it is ignored.
            if (cameraDevice == null) {
                return;
            }

            captureSession = cameraCaptureSession;

            // 构造重复请求
            previewRequest = previewRequestBuilder.build();

            try {
                captureSession.setRepeatingRequest(previewRequest, null, backgroundHandler);
                log("相机配置完成");
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onConfigureFailed(@NonNull CameraCaptureSession cameraCaptureSession) {
            // Only logs. captureSession stays null, so resume returns early.
            log("相机配置失败");
        }
    }

    /**
     * 聚焦回调
     */
    class CaptureCallback extends CameraCaptureSession.CaptureCallback {

        private void handleAfState(CaptureResult result) {
            Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
            if (afState == null) {
                return;
            }
            log("聚焦回调 afState:" + afState);

            // Both locked outcomes, focused or not, restore the repeating preview from the
            // builder, which is still in AUTO mode with an IDLE trigger and the chosen regions.
            // Other states are ignored.
            switch (afState) {
                case CaptureRequest.CONTROL_AF_STATE_FOCUSED_LOCKED:
                case CaptureRequest.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED:
                    log("聚焦回调-对焦完成 afState:" + afState);
                    try {
                        captureSession.setRepeatingRequest(previewRequestBuilder.build(), null, backgroundHandler);
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        @Override
        public void onCaptureProgressed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull CaptureResult partialResult) {
        }

        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
            // Keeps the field pointing at the session that produced this result.
            captureSession = session;
            log("聚焦回调 afState:完成");
            handleAfState(result);
        }
    }

    /**
     * 空的预览回调: 什么都不做
     */
    class EmptyCaptureCallback extends CameraCaptureSession.CaptureCallback {
        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
        }
    }

}
