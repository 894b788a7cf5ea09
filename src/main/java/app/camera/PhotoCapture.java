/*
 * Takes still photos and records video through the camera base class, drawing the preview on
 * either a SurfaceView or a CameraPreviewView. A takePicture call stores the save path and starts
 * a capture. The JPEG callback then decodes, rotates and writes the image on a new worker thread.
 * Each outcome is posted to ResultHandler, which clears capturing and reports the saved path to
 * the CaptureListener. Touch focus requests go through the same handler, while busy gates focus
 * and zoom.
 */
package app.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.TextureView;

import camera1preview.CameraPreviewView;
import capture.CaptureListener;
import recorder.CameraManager2;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;


/**
 * 功能：照相
 * <p/>
 * 说明：
 * 1、照相功能是通过一个Surface或者TextureView控件来显示视屏快照
 */
public class PhotoCapture extends Camera1Manager {
    // 照相中的关键信息
    private Camera.PreviewCallback previewCallback = new PreviewDataCallback();
    /**
     * The no-argument Handler binds to the Looper of the thread that builds PhotoCapture, so
     * construction needs a Looper thread, normally the main one. That is why results posted from
     * worker threads reach the listener on that thread.
     */
    private ResultHandler resultHandler = new ResultHandler();//主线程中将结果返回到主线程，调到Handler 中的 handleMessage 处理
    private String savePath;//拍照 保存图片路径
    private boolean capturing;
    private Camera.PictureCallback pictureCallback = new PictureDataCallback();
    private boolean busy;//标记是否忙碌中，如正在拍照。
    private CaptureListener resultListener;//拍照监听器

    /**
     * Both values are read once in the constructor and are not refreshed when the device rotates
     * later.
     */
    private int orientation;
    private int displayRotation;
    private CameraPreviewView previewView;
    private SurfaceView surfaceView;
    /**
     * The first non-zero width and height stick, because the view setters only fill these while
     * they are still 0.
     */
    private int previewWidth;
    private int previewHeight;

    public PhotoCapture(Activity activity) {
        orientation = activity.getResources().getConfiguration().orientation;
        displayRotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        setup(displayRotation, activity);

    }

    /**
     * Writes JPEG at quality 100 to savePath and posts what 1 on success or what 2 on a stream
     * error, with savePath as obj either way. The bitmap is recycled in finally, so callers must
     * not touch it afterwards.
     */
    private void saveBitmap(Bitmap bitmap) {
        //根据文件路径，将图片字节数组data存入文件
        File file = new File(savePath);
        Message message = new Message();
        message.obj = savePath;//作为返回结果使用
        try (BufferedOutputStream bStream = new BufferedOutputStream(new FileOutputStream(file));) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bStream);
            bStream.flush();
            bStream.close();
            message.what = 1;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            log("写入照片失败：" + e.getMessage());
            message.what = 2;
        } catch (IOException e) {
            e.printStackTrace();
            log("写入照片失败：" + e.getMessage());
            message.what = 2;
        } finally {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        // A write failure still reaches this point, so the listener hears about success and
        // failure alike.
        if (resultHandler == null) {
            log("拍照结束 但是不发送消息");
        } else {
            resultHandler.sendMessage(message);
            log("拍照结束");
        }
    }

    private void notifyResult(String url, boolean success) {
        if (resultListener == null)
            return;
        this.resultListener.onCaptureResult(url, success);
    }

    // 预览数据回调接口
    class PreviewDataCallback implements Camera.PreviewCallback {

        /**
         * Empty frame data is reported as failure at once, without starting a thread.
         */
        @Override
        public void onPreviewFrame(final byte[] data, Camera c) {
            if (null == data || data.length <= 0) {
                Message message = new Message();
                message.obj = savePath;//作为返回结果使用
                message.what = 2;
                resultHandler.sendMessage(message);
                return;
            }
            // Decoding and saving run on a fresh thread so the camera callback returns quickly.
            // Each frame gets its own thread, serialized by processPictureData.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    processPictureData(data);
                }
            }).start();
        }
    }

    // 图片回调接口
    class PictureDataCallback implements Camera.PictureCallback {
        @Override
        public void onPictureTaken(final byte[] data, Camera camera) {
            // Same empty-data rule as the preview callback: fail immediately with what 2.
            if (null == data || data.length <= 0) {
                Message message = new Message();
                message.obj = savePath;//作为返回结果使用
                message.what = 2;
                resultHandler.sendMessage(message);
                return;
            }
            // One thread per picture keeps the JPEG decode and file write off the callback thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    processPictureData(data);
                }
            }).start();
        }
    }

    // 保存图片
    private synchronized void processPictureData(byte[] data) {
        Bitmap bitmap = null;
        if (data.length != 0) {
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        // Undecodable bytes end the capture as a failure, which restarts the preview in the
        // handler.
        if (bitmap == null) {
            log("照片data转Bitmap是失败");
            Message m = new Message();
            m.obj = savePath;
            m.what = 2;
            resultHandler.sendMessage(m);
            return;
        }
        int res = 0;
        // Only sensor orientations 90 and 270 rotate the image; 0, 180 or any other value leave
        // res at 0, so the bitmap is saved as decoded.
        int cameraOrientation = getCameraInfo().orientation;
        switch (cameraOrientation) {
            case 270:
                res = 270;
                break;
            case 90:
                res = 90;
                break;
        }
        Bitmap newBitmap = rotateBitmap(bitmap, res);
        saveBitmap(newBitmap);
    }

    /**
     * Creates the parent folder of a file path. For example, "/sdcard/a/b.jpg" creates "/sdcard/a"
     * when it is missing, and logs the mkdirs result.
     */
    protected void ensureDirectory(String path) {
        if (TextUtils.isEmpty(path)) return;
        String parentPath = new File(path).getParent();
        File folder = new File(parentPath);
        if (!folder.exists()) {
            log("创建文件夹" + folder.mkdirs());
        }
    }

    public void closeCamera() {
        releaseCamera();
    }

    /**
     * 拍照并 保存图片
     *
     * @param path    保存路径
     * @param shutter 快门
     * @param raw     未使用
     */
    public void takePicture(String path, Camera.ShutterCallback shutter, Camera.PictureCallback raw) {
        if (!isCameraOpen()) {
            return;
        }
        this.savePath = path;
        ensureDirectory(path);
        // busy stays true after the result arrives; only reopenCamera, toggleTorch, switchCamera and
        // resumeCamera clear it, and until then focus and zoom requests are ignored.
        capturing = true;
        busy = true;
        log("拍照开始");
        takePicture(shutter, null, pictureCallback);
    }

    /**
     * Clears busy before reopening so that focus and zoom work again on the new camera.
     */
    public void reopenCamera() {
        busy = false;
        openCamera();
        log("设置屏幕旋转成功");
    }

    public void recordVideo(String path) {
        // Delegates with -1 as maxDuration.
        recordVideo(path, -1);
    }

    public void recordVideo(String path, final int maxDuration) {
        if (!isCameraOpen()) {
            return;
        }
        ensureDirectory(path);
        startRecording(path, maxDuration);
    }

    public void stopVideo() {
        // Uses the same state value that switchCamera sets before it releases the camera.
        CameraManager2.getInstance().setState(4);
    }

    /**
     * 图片顺时针旋转degrees度
     *
     * @param bitmap 要选择的图片
     * @param degrees 旋转角度
     * @return 旋转后的图片
     */
    public Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (degrees == 0 || null == bitmap) {
            return bitmap;
        }
        Matrix m = new Matrix();
        m.setRotate(degrees, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        bitmap.recycle();
        return result;
    }

    // 处理拍照结果和触摸对焦消息
    class ResultHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Runs on the handler's Looper thread, so capturing and the listener are updated there
            // rather than on the worker threads.
            super.handleMessage(msg);
            Object obj = msg.obj;
            int what = msg.what;
            switch (what) {
                case 1:
                    capturing = false;
                    String result = "";
                    if (obj != null && obj instanceof String) {
                        result = (String) obj;
                    }
                    notifyResult(result, true);
                    log("拍照完成");
                    break;
                case 2:
                    capturing = false;
                    // Taking a picture stops the camera preview, so a failure restarts it here. On
                    // success the preview stays stopped until resumeCamera or reopenCamera.
                    startPreview();
                    String saveUrl = "";
                    if (obj != null && obj instanceof String) {
                        saveUrl = (String) obj;
                    }
                    notifyResult(saveUrl, false);
                    log("拍照失败");
                    break;
                case 3://调用触摸对焦功能调用此消息
                    // arg1 and arg2 carry the touch x and y that postPreviewChange packed in.
                    int x = msg.arg1;
                    int y = msg.arg2;
                    focusAtPoint(x, y);
                    break;
            }
        }
    }

    // 发送触摸对焦消息，忙碌中不处理
    public void postPreviewChange(int x, int y) {
        // Going through the handler makes focusAtPoint run on the handler thread, whatever thread
        // reported the touch.
        if (!isCameraOpen()) {
            return;
        }
        if (busy) {
            return;
        }
        Message message = new Message();
        message.what = 3;
        message.arg1 = x;
        message.arg2 = y;
        resultHandler.sendMessage(message);
    }

    public void toggleTorch() {
        if (!isCameraOpen()) {
            return;
        }
        // Toggling the flash also clears busy, which re-enables focus and zoom after a capture.
        busy = false;
        toggleFlash();
    }

    public void switchCamera() {
        // busy is cleared even when there is only one camera and the method returns early.
        busy = false;
        // With one camera there is nothing to switch to.
        if (getCameraCount() <= 1) {
            log("不支持 切换摄像头");
            return;
        }
        // Order matters: facing is toggled before the release, then reopenCamera reopens the
        // camera with the new facing.
        CameraManager2.getInstance().setState(4);
        toggleCameraFacing();
        releaseCamera();
        reopenCamera();
    }

    public void handleTouch(MotionEvent event) {
        if (!isCameraOpen()) {
            return;
        }
        if (busy) {
            return;
        }
        // Zoom is skipped while busy, mirroring postPreviewChange.
        handleZoom(event);
    }

    public void resumeCamera() {
        // Clearing busy here is what allows focus and zoom again after a successful capture.
        busy = false;
        resumePreview();
    }

    public void setSurfaceView(SurfaceView view, int width, int height) {
        surfaceView = view;
        // Later calls with other sizes do not change an already set preview size.
        if (previewWidth == 0) {
            previewWidth = width;
        }
        if (previewHeight == 0) {
            previewHeight = height;
        }
    }

    public void setTextureView(CameraPreviewView previewView) {
        this.previewView = previewView;
        if (previewWidth == 0) {
            // The view's current size is used, which is 0 before layout, leaving the field open
            // for a later call.
            previewWidth = previewView.getWidth();
        }
        if (previewHeight == 0) {
            previewHeight = previewView.getHeight();
        }
    }

    @Override
    protected int[] getPreviewSize() {
        // If neither setter has given a size, this returns {0, 0}.
        log("-----previewW:" + previewWidth + " previewH:" + previewHeight);
        return new int[]{previewWidth, previewHeight};
    }

    @Override
    public TextureView getTextureView() {
        return previewView;
    }

    @Override
    public SurfaceView getSurfaceView() {
        return surfaceView;
    }
}
