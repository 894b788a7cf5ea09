/*
 * Takes one JPEG still with camera2, writes it to a file and reports the result through a Handler
 * message. Calls go in order: selectPhotoSize picks the output size, setHandler is called before
 * prepareImageReader because the listener is bound to the handler at that point,
 * prepareImageReader builds a one-image reader whose surface the caller must put in the session,
 * setPhotoPath sets the file, then takePicture. The finished image reaches ImageAvailableListener,
 * which saves it, and release closes the reader.
 */
package app.camera2;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Message;
import android.util.Size;
import android.view.Surface;

import app.log.Logger;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 封装照相功能
 */
class PhotoCapture {
    private ImageReader imageReader;
    private String photoPath;
    private Size photoSize;
    private Handler handler;
    private String tag = "CameraTakePhoto";

    //选择合适大小的照片 width宽 height高 d长宽比
    private Size chooseSize(Size[] sizes, Size sel){
        int w = sel.getWidth();
        int h = sel.getHeight();
        int wh = w * h;
        //计算屏幕比例
        double d = (double)Math.min(w, h) / Math.max(w, h);
        // Scoring: chooseDiff is 1 for an exact ratio match, otherwise it is 1 - min/max of the
        // two ratios, so a lower value is closer. For example, with sel 1920x1080 (d=0.5625),
        // 4000x3000 (0.75) scores 0.25, 1280x720 then replaces it as an exact match, and 1920x1080
        // is returned at once because its area is equal.
        Size choose = null;
        double chooseDiff = -1; //比例差值
        //遍历数组求值
        for(Size size : sizes){
            //根据宽获取图片比例
            int cW = size.getWidth();
            int cH = size.getHeight();
            //如果高小于宽 比例就小于1 如果高大于宽 根据假设 d都小于1
            double cD = (double)Math.min(cW, cH) / Math.max(cW, cH);
            Logger.logWithTag(tag, "照片大小列表 Width："+cW+" Height:"+cH+" d:"+cD);
            // The first candidate is always taken as the starting choice, scored like the others.
            if(choose == null){
                choose = size;
                chooseDiff = cD == d ? 1 : 1 - Math.min(d, cD) / Math.max(d, cD);
                continue;
            }
            double maxD = Math.max(d, cD);
            double minD = Math.min(d, cD);
            double dDiff = minD / maxD; //比例差

            int chooseWh = choose.getHeight() * choose.getWidth();

            // An exact ratio match always replaces a non-exact choice, and a non-exact candidate
            // never displaces an exact one, because the later checks require chooseDiff < 1.
            if(dDiff == 1 && chooseDiff != 1){
                choose = size;
                chooseDiff = 1;
                continue;
            }else if(dDiff == 1 && chooseDiff == 1){
                //都满足
                if(wh == cW * cH){
                    //直接结束
                    return size;
                }else if(chooseWh < wh){
                    // Between two exact matches, the candidate replaces the current choice only
                    // while the chosen area is below the requested area.
                    choose = size;
                    chooseDiff = 1;
                    continue;
                }else{
                    continue;
                }
            }else{
                dDiff = Math.abs(1 - dDiff); //差值
            }

            if(chooseDiff < 1 && chooseDiff > dDiff){
                choose = size;
                chooseDiff = dDiff;
                continue;
            }else if(chooseDiff < 1 && chooseDiff == dDiff){
                // When two ratio differences are equal, the larger area wins.
                if(chooseWh < cW * cH){
                    choose = size;
                    chooseDiff = dDiff;
                    continue;
                }
            }
        }
        // Returns null only when sizes is empty.
        return choose;
    }

    //保存图片
    private void savePhoto(final Image image){
        // A JPEG Image has one plane, which holds the whole compressed file, so its remaining
        // bytes are copied out in one read.
        ByteBuffer buffer = image.getPlanes()[0].getBuffer();
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        Message msg = new Message();
        msg.obj = photoPath;
        try(FileOutputStream fo = new FileOutputStream(photoPath)){
            fo.write(bytes, 0, bytes.length);
            // The message carries the path in obj, with what set to 20 when the write succeeds and
            // 21 on an IOException.
            msg.what = 20;
        } catch (IOException e) {
            e.printStackTrace();
            msg.what = 21;
        }
        // The reader was built with maxImages 1, so the next image can't be acquired until this
        // one is closed.
        image.close(); //需要关闭

        if(handler == null){
            Logger.logWithTag(tag, "拍照结束 但是不发送消息");
        }else{
            handler.sendMessage(msg);
            Logger.logWithTag(tag, "拍照结束");
        }
    }


    //初始化一些照片ImageReader相关的
    public PhotoCapture prepareImageReader(){
        //构建照片的ImageReader
        imageReader = ImageReader.newInstance(photoSize.getWidth(), photoSize.getHeight(), ImageFormat.JPEG, 1);
        //绑定监听(绑定好像只能绑定一个)
        imageReader.setOnImageAvailableListener(new ImageAvailableListener(), handler);
        return this;
    }

    //初始化照片大小
    public PhotoCapture selectPhotoSize(CameraCharacteristics cameraCharacteristics, Size sSize){
        //照片输出大小
        StreamConfigurationMap map = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        // selectPhotoSize dereferences the chosen size at once, so the camera must report at least
        // one JPEG output size.
        Size[] sizes = map.getOutputSizes(ImageFormat.JPEG);
        photoSize = chooseSize(sizes, sSize);
        Logger.logWithTag(tag, "合适的照片大小 Width：" + photoSize.getWidth() + " Height:" + photoSize.getHeight());
        return this;
    }

    //设置handle
    public PhotoCapture setHandler(Handler handler){
        // A null handler makes the reader deliver its images on the looper of the thread that
        // called prepareImageReader.
        this.handler = handler;
        return this;
    }

    //拍摄 在会话准备好后执行 front是否前置摄像头 rect顶部裁剪框 session当前会话 sessionCallback会话回调
    public void takePicture(CameraDevice cameraDevice, boolean front, Rect rect, CameraCaptureSession session, CameraCaptureSession.CaptureCallback sessionCallback) throws CameraAccessException {
        // 构建拍照Request 使用TEMPLATE_STILL_CAPTURE
        CaptureRequest.Builder stillRB = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
        // The reader's surface must already be one of the session's outputs, or the capture fails.
        stillRB.addTarget(imageReader.getSurface());
        //根据摄像头ID设置照片旋转角度
        stillRB.set(CaptureRequest.JPEG_ORIENTATION, front? 270:90);
        //自动聚焦
        stillRB.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START);

        if(rect != null){
            stillRB.set(CaptureRequest.SCALER_CROP_REGION, rect);
        }

        // 停止预览
        session.stopRepeating();
        // The preview stops before the capture and is not restarted here. The result arrives
        // through the reader listener, not through sessionCallback.
        session.capture(stillRB.build(), sessionCallback, handler);
    }

    //为拍照设置路径
    public void setPhotoPath(String photoPath){
        this.photoPath = photoPath;
    }

    //获取ImageReader图片
    public Surface getSurface(){
        return imageReader.getSurface();
    }

    //图片处理线程
    class ProcessImageTask implements Runnable{
        private Image image;
        public ProcessImageTask(Image image){
            this.image = image;
        }
        @Override
        public void run() {
            savePhoto(image);
        }
    }

    //设置监听 图片获取
    class ImageAvailableListener implements ImageReader.OnImageAvailableListener {
        @Override
        public void onImageAvailable(ImageReader reader) {
            //照片添加好了
            Logger.logWithTag(tag, "拍照：path "+photoPath);
            // Acquiring is done on the listener thread. Saving is then either posted to the
            // handler or run inline when there is none.
            final Image image = reader.acquireNextImage();
            if(handler == null){
                savePhoto(image);
            }else{
                // 交给handler 保存到指定路径
                handler.post(new ProcessImageTask(image));
            }
        }
    }

    /**
     * 释放资源
     */
    public void release(){
        // release is safe to call before prepareImageReader, because the reader is still null
        // then.
        if(imageReader == null){
            return;
        }
        //关闭ImageReader
        imageReader.close();
    }
}
