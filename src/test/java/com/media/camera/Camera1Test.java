/*
 * Drives TakeMediaActivity and PreviewCameraActivity on the Camera1 API, with ShadowCamera,
 * ShadowMediaRecorder and ShadowMediaPlayer. setUp mounts storage, grants camera and storage
 * permissions and declares a back camera with id 0 and a front camera with id 1. The screens start
 * the camera only once their TextureView has a surface, so each test first calls giveSurface.
 * field, set and call then reach private members to get the session object, its Camera and the
 * recorder. The tests cover photo and video capture, camera switching, tap to focus, preview and
 * picture size choice, playing without a recording, the orientation extra and the preview screen.
 */
package com.media.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;

import com.app.Wait;
import com.app.ui.activity.MainActivity;
import com.media.ui.activity.preview.PreviewCameraActivity;
import com.media.ui.activity.take.TakeMediaActivity;
import com.media.ui.activity.take.TakeMediaImageActivity;
import com.media.ui.view.camera.c1.PreviewC1Layout;
import com.zsyf.pharmacy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import recorder.CameraManager2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Camera1Test {

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Clears cameras left by earlier tests, so ids 0 and 1 are the only ones.
        ShadowCamera.clearCameraInfo();
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
    }

    private static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
    }

    /**
     * getDeclaredField looks only at the class given, not its superclasses. Callers therefore pass
     * the superclass when a field is declared there, as with camera.
     */
    static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Android gives the preview its surface. */
    static void giveSurface(TextureView view) {
        SurfaceTexture texture = new SurfaceTexture(0);
        view.setSurfaceTexture(texture);
        // 320 by 480 is the surface size reported to the listener. Idling runs the main-thread
        // work this posts.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 320, 480);
        ShadowLooper.idleMainLooper();
    }

    /**
     * The bytes of a black JPEG of the given size, in the form a camera's picture callback
     * receives.
     */
    static byte[] jpeg(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    /** A tap on the preview, as a finger gives it; the focus box's animation then runs to its end. */
    static void tap(View layout, int x, int y) {
        // A down and an up at the same point, with no movement between them, make a single tap.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
        // A bitmap of zero width or height cannot be created, so the layout must already have a
        // size.
        Canvas canvas = new Canvas(Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888));
        layout.draw(canvas);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The box is drawn once to start its animation, and again after a second of looper time,
        // by which point the animation has run to its end.
        layout.draw(canvas);
        ShadowLooper.idleMainLooper();
    }

    /** J14: preview, photo to its file, video recording, switch, torch; finish shows the photo. */
    @Test
    public void takesPhotoAndVideo() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.takeMediaButton).performClick();
        TakeMediaActivity screen = Robolectric.buildActivity(TakeMediaActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        PreviewC1Layout layout = (PreviewC1Layout) screen.findViewById(R.id.previewC1Layout);
        giveSurface(layout.getPreviewView());
        Object capture = field(screen, TakeMediaActivity.class, "cameraSession");
        // camera is declared on the session's superclass, so that class is the one passed to
        // field.
        Camera camera = (Camera) field(capture, capture.getClass().getSuperclass(), "camera");
        // The screen opens with the front camera, id 1. The switch below moves it to id 0.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera).isPreviewing());

        screen.findViewById(R.id.takePicture).performClick();
        // The picture callback is called by hand with a 64 by 48 JPEG, because the shadow camera
        // delivers no picture.
        Camera.PictureCallback delivered = (Camera.PictureCallback) field(capture, capture.getClass(), "pictureCallback");
        delivered.onPictureTaken(jpeg(64, 48), camera);
        File photo = new File(Environment.getExternalStorageDirectory(), "videot/test.png");
        // Wait polls, because the photo file becomes non-empty only once it has been written.
        Wait.until(() -> photo.length() > 0);

        screen.findViewById(R.id.flash).performClick();
        screen.findViewById(R.id.record).performClick();
        // The recorder lives on the CameraManager2 singleton, not on the screen.
        MediaRecorder recorder = (MediaRecorder) field(CameraManager2.getInstance(), CameraManager2.class, "recorder");
        ShadowMediaRecorder recording = shadowOf(recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recording.getState());
        // The video is written into the photo's folder.
        assertEquals(new File(photo.getParent(), "测试4.mp4").getPath(), recording.getOutputPath());
        // The record button's label changes while recording.
        assertEquals("停止", ((Button) screen.findViewById(R.id.record)).getText().toString());
        screen.findViewById(R.id.record).performClick();
        // The second click stops recording and sets the recorder field back to null.
        assertNull(field(CameraManager2.getInstance(), CameraManager2.class, "recorder"));

        screen.findViewById(R.id.switchCamera).performClick();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());

        screen.findViewById(R.id.finish).performClick();
        Intent shown = shadowOf(screen).getNextStartedActivity();
        assertEquals(TakeMediaImageActivity.class.getName(), shown.getComponent().getClassName());
        // The photo's path is passed to TakeMediaImageActivity in the arg1 extra.
        assertEquals(photo.getPath(), shown.getStringExtra("arg1"));
        // Building the shown activity checks that it opens from that intent without throwing.
        Robolectric.buildActivity(TakeMediaImageActivity.class, shown).setup();
    }

    /** A tap focuses the camera, in its normal autofocus mode, on the tapped point. */
    @Test
    public void tapFocusesOnTheTappedPoint() throws Exception {
        TakeMediaActivity screen = Robolectric.buildActivity(TakeMediaActivity.class).setup().get();
        PreviewC1Layout layout = (PreviewC1Layout) screen.findViewById(R.id.previewC1Layout);
        giveSurface(layout.getPreviewView());
        Object capture = field(screen, TakeMediaActivity.class, "cameraSession");
        Camera camera = (Camera) field(capture, capture.getClass().getSuperclass(), "camera");
        Camera.Parameters parameters = camera.getParameters();
        // Reporting support for one focus area lets the tap set an area on the camera.
        shadowOf(parameters).setMaxNumFocusAreas(1);
        camera.setParameters(parameters);

        tap(layout, 100, 200);
        Rect area = camera.getParameters().getFocusAreas().get(0).rect;
        float width = (Integer) field(capture, capture.getClass(), "previewWidth");
        float height = (Integer) field(capture, capture.getClass(), "previewHeight");
        // Camera focus areas use -1000 to 1000 on each axis, so a tap maps as x / width × 2000 −
        // 1000. For example, x 100 on a width of 320 gives 100 / 320 × 2000 − 1000 = −375. The
        // delta of 2 allows for rounding of the rect.
        assertEquals(100 / width * 2000 - 1000, area.centerX(), 2);
        assertEquals(200 / height * 2000 - 1000, area.centerY(), 2);
        assertEquals(Camera.Parameters.FOCUS_MODE_AUTO, camera.getParameters().getFocusMode());
    }

    /** Of sizes with no exact ratio, the one nearest the preview's ratio is chosen, whichever comes first. */
    @Test
    public void sizeNearestThePreviewRatioIsChosen() throws Exception {
        TakeMediaActivity screen = Robolectric.buildActivity(TakeMediaActivity.class).setup().get();
        giveSurface(((PreviewC1Layout) screen.findViewById(R.id.previewC1Layout)).getPreviewView());
        Object capture = field(screen, TakeMediaActivity.class, "cameraSession");
        Class<?> manager = capture.getClass().getSuperclass();
        Camera camera = (Camera) field(capture, manager, "camera");
        set(capture, capture.getClass(), "previewWidth", 720);
        set(capture, capture.getClass(), "previewHeight", 1280);
        // The preview is 720 by 1280, a ratio of 1.778. The candidates are 1920 by 1088 (1.765,
        // off by 0.013) and 640 by 480 (1.333, off by 0.444), so the first is nearest even though
        // neither matches exactly.
        List<Camera.Size> sizes = Arrays.asList(camera.new Size(1920, 1088), camera.new Size(640, 480));
        // choosePreviewSize stores its pick in the previewSize field; nothing it returns is
        // checked.
        call(capture, manager, "choosePreviewSize", sizes);
        assertEquals(sizes.get(0), field(capture, manager, "previewSize"));
        set(capture, manager, "previewSize", camera.new Size(1280, 720));
        // Against a 1280 by 720 preview size (1.778), choosePictureSize also picks 1920 by 1088.
        assertEquals(sizes.get(0), call(capture, manager, "choosePictureSize", sizes));
    }

    static void set(Object owner, Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    /**
     * Invokes the first declared method with the given name, without matching parameter types. An
     * overloaded name may therefore reach the wrong method. The sizes list passes through as a
     * single argument, and NoSuchMethodException is thrown when no method has the name.
     */
    static Object call(Object owner, Class<?> type, String name, Object... args) throws Exception {
        for (Method method : type.getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                return method.invoke(owner, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** Play before anything was recorded: the player, as strict as a device's, is not prepared; the screen stays. */
    @Test
    public void playWithoutRecordingKeepsTheScreen() {
        // ASSERT makes a player throw on calls made in an invalid state, as a real device would.
        // The create listener applies this to every player created afterwards.
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        TakeMediaActivity screen = Robolectric.buildActivity(TakeMediaActivity.class).setup().get();
        giveSurface(((PreviewC1Layout) screen.findViewById(R.id.previewC1Layout)).getPreviewView());
        screen.findViewById(R.id.play).performClick();
        ShadowLooper.idleMainLooper();
        // The screen only has to stay open for the test to pass; nothing about the player's state
        // is checked.
        assertFalse(screen.isFinishing());
    }

    /** The orientation extra: 1 landscape, 2 reverse landscape, 3 portrait, 4 reverse portrait. */
    @Test
    public void orientationExtraFixesTheScreen() {
        // Orientation code n is checked against expected[n - 1].
        int[] expected = {ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE,
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT};
        for (int code = 1; code <= 4; code++) {
            Activity screen = Robolectric.buildActivity(TakeMediaActivity.class,
                    new Intent().putExtra("arg0", String.valueOf(code))).create().get();
            assertEquals(expected[code - 1], screen.getRequestedOrientation());
        }
    }

    /** J16: the Camera1 preview screen opens the camera once its surface comes. */
    @Test
    public void previewScreenShowsTheCamera() throws Exception {
        PreviewCameraActivity screen = Robolectric.buildActivity(PreviewCameraActivity.class).setup().get();
        // This screen keeps its layout in previewLayout and its session in cameraController, not
        // the names TakeMediaActivity uses.
        PreviewC1Layout layout = (PreviewC1Layout) field(screen, PreviewCameraActivity.class, "previewLayout");
        giveSurface(layout.getPreviewView());
        Object capture = field(screen, PreviewCameraActivity.class, "cameraController");
        Camera camera = (Camera) field(capture, capture.getClass().getSuperclass(), "camera");
        assertTrue(shadowOf(camera).isPreviewing());
    }
}
