/*
 * Sets up video recording on an already opened camera. configure picks a recording size from the
 * MediaRecorder output sizes, preferring the preview's aspect ratio. createRequest starts a
 * record-template builder aimed at the preview surface and begins the surface list. startRecording
 * then has CameraManager2 prepare an output surface, adds it to the builder and the list, and
 * opens a capture session on both. Calls must follow this order: configure sets the videoSize that
 * startRecording reads, and createRequest creates the list that startRecording appends to.
 */
package app.camera2;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Size;
import android.view.Surface;

import app.log.Logger;
import recorder.CameraManager2;

import java.util.ArrayList;
import java.util.List;

public class VideoRecordHelper {

    private final String tag = "CameraRecordVideo";
    // 录制视频大小
    private Size videoSize;
    private Handler handler;
    private List<Surface> surfaces;

    /**
     * 获取合适的录制大小
     */
    private Size chooseVideoSize(Size[] sizes, Size previewSize) {
        Size bestVideoSize = null;
        int targetArea = previewSize.getWidth() * previewSize.getHeight();
        // bestDiff doubles as a flag: exactly 1 marks an exact ratio match, and any value below 1
        // is the distance 1 minus similarity.
        double bestDiff = 1d;
        double targetRatio = (double) Math.min(previewSize.getWidth(), previewSize.getHeight()) / Math.max(previewSize.getWidth(), previewSize.getHeight());

        for (Size size : sizes) {

            double ratio = (double) Math.min(size.getWidth(), size.getHeight()) / Math.max(size.getWidth(), size.getHeight());
            Logger.logWithTag(tag, "预览大小列表 Width：" + size.getWidth() + " Height:" + size.getHeight() + " d:" + ratio);

            // The first size is kept, scored like the others: 1 for the target ratio, else its
            // distance from it.
            if(bestVideoSize == null){
                bestVideoSize = size;
                bestDiff = ratio == targetRatio ? 1d : 1 - Math.min(targetRatio, ratio) / Math.max(targetRatio, ratio);
                continue;
            }

            // 当前比例与目标比例的相似度, 1 表示比例相同
            double maxRatio = Math.max(targetRatio, ratio);
            // Similarity is the smaller ratio over the larger, in (0,1]. Example: a 1080x1920
            // target (0.5625) against 640x480 (0.75) gives 0.75, a distance of 0.25.
            double similarity = Math.min(targetRatio, ratio) / maxRatio;

            // 如果当前尺寸比例和目标比例相同 但是上一个不是
            if(similarity == 1d && bestDiff != 1d) {
                bestVideoSize = size;
                bestDiff = 1d;
                continue;
            }

            // 如果前后都是相同比例
            if(similarity == 1d && bestDiff == 1d) {
                // Example: with a 1920x1080 target and sizes 3840x2160, 1280x720, 1920x1080, the
                // first is kept. 1280x720 is skipped because 3840x2160 already covers the target
                // area, and 1920x1080 matches the area exactly and ends the search.
                int bestArea = bestVideoSize.getHeight() * bestVideoSize.getWidth();

                // 如果当前面积等于目标面积 ，找到了直接break
                if(targetArea == size.getWidth() * size.getHeight()){
                    bestVideoSize = size;
                    break;
                }
                // 如果已选尺寸不小于目标面积则跳过
                if(bestArea >= previewSize.getWidth() * previewSize.getHeight()){
                    continue;
                }

                // 如果已选尺寸小于目标面积 则换成当前尺寸
                if(bestArea < previewSize.getWidth() * previewSize.getHeight()){
                    // Replaces a too-small match with the current one even if the current one is
                    // smaller still.
                    bestVideoSize = size;
                    bestDiff = 1d;
                }

                continue;
            }

            double diff = Math.abs(1 - similarity);

            // 如果差值更小 则选中当前尺寸
            if(bestDiff < 1 && bestDiff > diff) {
                bestVideoSize = size;
                bestDiff = diff;
                continue;
            }

            // 差值相同时 选中面积更大的尺寸
            if (bestDiff < 1 && bestDiff == diff && bestVideoSize.getHeight() * bestVideoSize.getWidth() < size.getWidth() * size.getHeight()) {
                bestVideoSize = size;
                bestDiff = diff;
            }
        }

        Logger.logWithTag(tag, "合适的预览大小 Width：" + bestVideoSize.getWidth() + " Height:" + bestVideoSize.getHeight());

        return bestVideoSize;
    }

    /**
     * Returns this so calls can be chained. The handler receives the session callbacks.
     */
    public VideoRecordHelper setHandler(Handler backgroundHandler) {
        this.handler = backgroundHandler;
        return this;
    }

    public void configure(CameraCharacteristics characteristics, Size previewSize) {
        // Reads the MediaRecorder output sizes for the current camera.
        videoSize = this.chooseVideoSize(characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP).getOutputSizes(MediaRecorder.class), previewSize);
    }

    protected void startRecording(CaptureRequest.Builder builder,
                                  int angle,
                                  CameraCharacteristics characteristics,
                                  CameraDevice cameraDevice,
                                  CameraCaptureSession.StateCallback sessionCallback,
                                  String videoFilePath) throws CameraAccessException {
        // 1. 开始准备
        CameraManager2.getInstance().create();
        // 2. 设置输出文件与视频尺寸
        CameraManager2.getInstance().setOutput(
                videoFilePath,
                videoSize.getWidth(),
                videoSize.getHeight()
        );
        // 3. 设置旋转角度
        Integer sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        CameraManager2.getInstance().setOrientation(
                angle, sensorOrientation
        );
        // 4. 设置准备完成
        CameraManager2.getInstance().prepare();
        // 5. 获取设置的Surface
        Surface recorderSurface = CameraManager2.getInstance().getSurface();
        // The recorder surface must be both a target of the request and an output of the session,
        // since camera2 rejects requests whose targets are outside the session.
        builder.addTarget(recorderSurface);
        // surfaces is created by createRequest, so that call must come first.
        surfaces.add(recorderSurface);
        // 6. 会话构建
        cameraDevice.createCaptureSession(surfaces, sessionCallback, handler);
    }

    public CaptureRequest.Builder createRequest(CameraDevice camera, Surface previewSurface) throws CameraAccessException {
        // A new list on each call, so each recording gets only the preview and recorder surfaces.
        surfaces = new ArrayList<>();
        CaptureRequest.Builder builder = camera.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
        builder.addTarget(previewSurface);
        surfaces.add(previewSurface);
        return builder;
    }
}
