/*
 * Robolectric tests of the Camera2 capture and preview screens. Before each test, setUp fakes two
 * cameras with the shadow CameraManager, back "10" and front "11", grants the camera and storage
 * permissions and marks storage mounted. Each screen test builds an activity, hands its preview
 * view a surface, then calls idleCamera, because the camera opens asynchronously. Only after that
 * does it read the internal state of the Camera2Manager and CameraManager2 singletons through the
 * reflective helpers shared with Camera1Test. Asserting before idleCamera would see no opened
 * camera yet.
 */
package com.media.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.HandlerThread;
import android.util.Rational;
import android.util.Size;

import com.app.ui.activity.MainActivity;
import com.media.ui.activity.preview.PreviewCamera2Activity;
import com.media.ui.activity.take.TakeMedia5Activity;
import com.media.ui.view.camera.c2.PreviewC2Layout;
import com.zsyf.pharmacy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.io.File;
import java.lang.reflect.Constructor;

import app.camera2.Camera2Manager;
import app.camera2.VideoRecordHelper;
import recorder.CameraManager2;

import static com.media.camera.Camera1Test.call;
import static com.media.camera.Camera1Test.field;
import static com.media.camera.Camera1Test.giveSurface;
import static com.media.camera.Camera1Test.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Camera2Test {

    @Before
    public void setUp() {
        // Mounted storage matters because the recording test expects the video under the external
        // storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The permissions are granted on the application's shadow, so the screens' permission
        // checks find them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CameraManager cameras = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        // Setup registers the back camera first. The tests expect "10" to open by default and "11"
        // after a lens switch.
        addCamera(cameras, "10", CameraCharacteristics.LENS_FACING_BACK);
        addCamera(cameras, "11", CameraCharacteristics.LENS_FACING_FRONT);
    }

    /**
     * Every fake camera gets the same characteristics and differs only by id and facing. Each
     * value is one a Camera2 setup may query: stream sizes, exposure step, orientation, zoom limit
     * and active array.
     */
    private static void addCamera(CameraManager cameras, String id, int facing) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = shadowOf(characteristics);
        Size size = new Size(640, 480);
        // The single 640x480 size is registered twice, once for the builder's default output
        // format and once for format 0x21. Both preview and capture streams can then find a size.
        StreamConfigurationMap map = StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(size).addOutputSize(0x21 /* BLOB, the internal JPEG format */, size).build();
        shadow.set(CameraCharacteristics.LENS_FACING, facing);
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, map);
        shadow.set(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP, new Rational(1, 3));
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadow.set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 4f);
        // The active array matches the output size, 640x480 starting at the origin.
        shadow.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 640, 480));
        shadowOf(cameras).addCamera(id, characteristics);
    }

    /** Runs what the camera thread has been sent, then what it handed to the main thread. */
    private static void idleCamera() throws Exception {
        // The field is looked up on Camera2Manager's superclass, which is the class passed to the
        // helper. The thread belongs to the singleton, so every test drains the same one.
        HandlerThread thread = (HandlerThread) field(Camera2Manager.getInstance(), Camera2Manager.class.getSuperclass(), "backgroundThread");
        // The order matters. First the camera thread runs its queue, then the main looper runs
        // what that queue posted there. A second camera pass runs whatever the main-thread
        // callbacks queued back, which a single pass would leave pending.
        shadowOf(thread.getLooper()).idle();
        ShadowLooper.idleMainLooper();
        shadowOf(thread.getLooper()).idle();
    }

    /**
     * Gives the id of the device the singleton currently holds, or null when no camera is open.
     */
    private static String openedCamera() throws Exception {
        CameraDevice device = (CameraDevice) field(Camera2Manager.getInstance(), Camera2Manager.class.getSuperclass(), "cameraDevice");
        return device == null ? null : device.getId();
    }

    /** J15: the Camera2 preview, a recording started and stopped, the torch and the lens, kept after a recording. */
    @Test
    public void recordsAndSwitches() throws Exception {
        // The flow starts from the main screen, so the button's real launch path is covered.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.takeMedia5Button).performClick();
        // The intent MainActivity started is reused, so the capture screen receives the same
        // extras the button sends.
        TakeMedia5Activity screen = Robolectric.buildActivity(TakeMedia5Activity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        PreviewC2Layout layout = (PreviewC2Layout) screen.findViewById(R.id.previewC2Layout);
        giveSurface(layout.getPreviewView());
        idleCamera();
        // "10" is the back camera, the one opened when nothing was switched.
        assertEquals("10", openedCamera());

        screen.findViewById(R.id.record).performClick();
        idleCamera();
        // The recorder lives on CameraManager2, a separate singleton from Camera2Manager, so it is
        // read from there.
        MediaRecorder recorder = (MediaRecorder) field(CameraManager2.getInstance(), CameraManager2.class, "recorder");
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
        // The output path is fixed: the external storage root, then videot/测试2.mp4.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "videot/测试2.mp4").getPath(),
                shadowOf(recorder).getOutputPath());
        // A second click on the same record button stops the recording.
        screen.findViewById(R.id.record).performClick();
        idleCamera();
        // After stopping, the recorder field is null and the same back camera stays open.
        assertNull(field(CameraManager2.getInstance(), CameraManager2.class, "recorder"));
        assertEquals("10", openedCamera());

        screen.findViewById(R.id.flash).performClick();
        // No idleCamera is needed here, because the flashOn flag is already set when the click
        // returns.
        assertTrue((Boolean) field(Camera2Manager.getInstance(), Camera2Manager.class.getSuperclass(), "flashOn"));
        screen.findViewById(R.id.switchCamera).performClick();
        idleCamera();
        // The switch closes the back camera and opens the front one, "11".
        assertEquals("11", openedCamera());
        screen.findViewById(R.id.record).performClick();
        idleCamera();
        screen.findViewById(R.id.record).performClick();
        idleCamera();
        // Recording again on the front camera must not send it back to the back lens.
        assertEquals("11", openedCamera());
        screen.finish();
    }

    /** A tap focuses on the tapped point with auto exposure on; resuming cancels that focus and goes back to continuous focus. */
    @Test
    public void tapFocusesAndResumeReturnsToContinuousFocus() throws Exception {
        // The screen is built without the main screen's intent, so it starts with an empty one.
        TakeMedia5Activity screen = Robolectric.buildActivity(TakeMedia5Activity.class).setup().get();
        PreviewC2Layout layout = (PreviewC2Layout) screen.findViewById(R.id.previewC2Layout);
        giveSurface(layout.getPreviewView());
        idleCamera();
        // The tap lands at view coordinates (100, 200).
        tap(layout, 100, 200);
        CaptureRequest.Builder builder = (CaptureRequest.Builder) field(Camera2Manager.getInstance(),
                Camera2Manager.class.getSuperclass(), "previewRequestBuilder");
        // Only the first AF region is checked. Its centre must fall within 1 pixel of the tapped
        // point.
        Rect area = builder.get(CaptureRequest.CONTROL_AF_REGIONS)[0].getRect();
        assertEquals(100, area.centerX(), 1);
        assertEquals(200, area.centerY(), 1);
        assertEquals(CaptureRequest.CONTROL_AE_MODE_ON, (int) builder.get(CaptureRequest.CONTROL_AE_MODE));
        // After the tap, the trigger reads IDLE rather than START.
        assertEquals(CaptureRequest.CONTROL_AF_TRIGGER_IDLE, (int) builder.get(CaptureRequest.CONTROL_AF_TRIGGER));

        // resumePreview is called directly on the singleton, with the screen as its argument.
        Camera2Manager.getInstance().resumePreview(screen);
        assertEquals(CaptureRequest.CONTROL_AF_TRIGGER_IDLE, (int) builder.get(CaptureRequest.CONTROL_AF_TRIGGER));
        // Resuming leaves the trigger idle and sets focus back to continuous picture mode.
        assertEquals(CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE, (int) builder.get(CaptureRequest.CONTROL_AF_MODE));
        screen.finish();
    }

    /** Of sizes with no exact ratio, the photo and the video take the one nearest the preview's ratio, whichever comes first. */
    @Test
    public void sizeNearestThePreviewRatioIsChosen() throws Exception {
        // Neither size has the preview's 16:9 ratio. 1920/1088 ≈ 1.765 is off from 1280/720 ≈
        // 1.778 by about 0.013, while 640/480 ≈ 1.333 is off by about 0.444. The first size must
        // therefore win for both the photo and the video.
        Size[] sizes = {new Size(1920, 1088), new Size(640, 480)};
        Size preview = new Size(1280, 720);
        // PhotoCapture is loaded by name, and its declared no-arg constructor is opened with
        // setAccessible so the test can build one.
        Class<?> photo = Class.forName("app.camera2.PhotoCapture");
        Constructor<?> create = photo.getDeclaredConstructor();
        create.setAccessible(true);
        assertEquals(sizes[0], call(create.newInstance(), photo, "chooseSize", sizes, preview));
        // VideoRecordHelper is built with its public constructor, and its chooseVideoSize is
        // reached through the same reflective call helper.
        assertEquals(sizes[0], call(new VideoRecordHelper(), VideoRecordHelper.class, "chooseVideoSize", sizes, preview));
    }

    /** J16: the Camera2 preview screen opens the camera once its surface comes. */
    @Test
    public void previewScreenShowsTheCamera() throws Exception {
        PreviewCamera2Activity screen = Robolectric.buildActivity(PreviewCamera2Activity.class).setup().get();
        // The layout is read from the activity's previewLayout field, not looked up by view id.
        PreviewC2Layout layout = (PreviewC2Layout) field(screen, PreviewCamera2Activity.class, "previewLayout");
        giveSurface(layout.getPreviewView());
        idleCamera();
        // The preview screen opens the back camera too, once the surface arrives and the threads
        // have run.
        assertEquals("10", openedCamera());
    }
}
