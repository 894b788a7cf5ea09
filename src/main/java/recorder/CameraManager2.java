package recorder;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.Surface;

import java.io.IOException;

/**
 * The app's one video recorder. Camera1 hands it the unlocked camera and calls start(); Camera2
 * calls create(), prepare() and getSurface() for its session, then setState(1) to start.
 * setState(4) stops and releases it, and does nothing while it is idle.
 */
public class CameraManager2 {
    private static CameraManager2 instance;
    private MediaRecorder recorder;
    private boolean recording;
    private Camera camera;
    private Surface previewSurface;
    private int maxDuration = -1;
    private String path;
    private int width;
    private int height;
    private int orientationHint;
    private int initialRotation = -1;

    public static CameraManager2 getInstance() {
        if (instance == null) {
            instance = new CameraManager2();
        }
        return instance;
    }

    /** A recording from a surface (Camera2); the initial rotation is kept. */
    public void create() {
        release();
        camera = null;
        previewSurface = null;
    }

    /** A recording from an unlocked Camera1 camera, showing its preview on the surface. */
    public void setCamera(Camera camera, Surface previewSurface) {
        release();
        this.camera = camera;
        this.previewSurface = previewSurface;
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    /** The file, and the video size (0 leaves the recorder's own). */
    public void setOutput(String path, int width, int height) {
        this.path = path;
        this.width = width;
        this.height = height;
    }

    /** -1 computes the rotation from the display and the sensor; another value is used as is. */
    public void setInitialRotation(int initialRotation) {
        this.initialRotation = initialRotation;
    }

    /**
     * @param displayRotation the display's Surface.ROTATION_* value
     * @param sensorOrientation the camera sensor's orientation in degrees
     */
    public void setOrientation(int displayRotation, int sensorOrientation) {
        orientationHint = initialRotation >= 0 ? initialRotation
                : (sensorOrientation - displayRotation * 90 + 360) % 360;
    }

    public void prepare() {
        recorder = new MediaRecorder();
        if (camera != null) {
            recorder.setCamera(camera);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        } else {
            recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        }
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setOutputFile(path);
        if (width > 0 && height > 0) {
            recorder.setVideoSize(width, height);
        }
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        recorder.setVideoEncodingBitRate(4000000);
        recorder.setVideoFrameRate(30);
        recorder.setOrientationHint(orientationHint);
        if (maxDuration > 0) {
            recorder.setMaxDuration(maxDuration);
        }
        if (previewSurface != null) {
            recorder.setPreviewDisplay(previewSurface);
        }
        try {
            recorder.prepare();
        } catch (IOException e) {
            release();
            throw new IllegalStateException(e);
        }
    }

    public Surface getSurface() {
        return recorder.getSurface();
    }

    /** Prepares (unless already done) and starts recording. */
    public void start() {
        if (recorder == null) {
            prepare();
        }
        recorder.start();
        recording = true;
    }

    /** 1 starts the prepared recording; 4 stops and releases it. */
    public void setState(int state) {
        if (state == 1 && recorder != null && !recording) {
            start();
        } else if (state == 4) {
            release();
        }
    }

    private void release() {
        if (recorder == null) {
            return;
        }
        if (recording) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            recording = false;
        }
        recorder.release();
        recorder = null;
    }
}
