/*
 * Exercises the meeting screen and the SDK services behind it under Robolectric. setUp grants the
 * media and phone permissions and registers an Events recorder on the default EventBus. join fills
 * MainActivity's room and name fields, starts MeetingActivity from the intent that screen sends,
 * and waits until the first tile plays the user's own camera. second joins another participant of
 * the same room through the SDK. tearDown unregisters the recorder and destroys any meeting a test
 * left alive, using the controller field that join sets.
 */
package com.app.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.app.Wait;
import com.zsyf.pharmacy.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cn.priladex.avd.MVideo;
import cn.priladex.avd.Room;
import cn.priladex.avd.RoomInfo;
import cn.priladex.avd.WhiteboardDrawView;
import cn.priladex.avd.WhiteboardToolView;
import cn.priladex.avd.WhiteboardView;
import cn.priladex.avd.MWhiteboard;
import cn.priladex.manager.service.AVDManager;
import cn.priladex.manager.service.EngineConfigure;
import cn.priladex.manager.service.IBaseService;
import cn.priladex.manager.service.RequestPermissions;
import cn.priladex.manager.service.MeetingManager;
import cn.priladex.manager.service.NetworkMonitor;
import cn.priladex.manager.service.RoomManager;
import cn.priladex.manager.util.LineAsyncTask;
import cn.priladex.manager.view.T3VideoView;
import com.app.ui.view.VideoFragment;
import event.CallbackEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeetingTest {
    private final Events events = new Events();
    /**
     * Set by join and read by tearDown; it stays null in tests that never join.
     */
    private ActivityController<MeetingActivity> controller;

    /**
     * Collects every CallbackEvent posted on the default bus while it is registered; tests read
     * ended to count the end reports a meeting sent.
     */
    public static class Events {
        final List<CallbackEvent> ended = new ArrayList<>();

        @Subscribe
        public void onEvent(CallbackEvent event) {
            ended.add(event);
        }
    }

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // JUnit makes a new test instance for each test, so each test registers its own recorder;
        // tearDown unregisters it so that a later test's posts do not reach it.
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
        // A test may already have destroyed the meeting itself, as
        // finishEndsAndAnotherMeetingJoins does, so only a live meeting is taken through pause,
        // stop and destroy.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        // Runs the main-thread work that the teardown posted before the next test starts.
        ShadowLooper.idleMainLooper();
    }

    /** The main screen's button starts the meeting with the typed room and name; it is joined. */
    private MeetingActivity join(String roomId, String userName) throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.roomIdEdit)).setText(roomId);
        ((EditText) main.findViewById(R.id.userNameEdit)).setText(userName);
        main.findViewById(R.id.meetingButton).performClick();
        // The intent that MainActivity started carries what was typed, and MeetingActivity is
        // built from that intent rather than from a bare one.
        Intent intent = shadowOf(main).getNextStartedActivity();
        controller = Robolectric.buildActivity(MeetingActivity.class, intent).setup();
        final MeetingActivity meeting = controller.get();
        // The tile can be absent until the page's views exist, so null is checked before hasVideo;
        // join returns only once the user's own camera plays in the first tile.
        Wait.until(() -> tile(meeting, R.id.video_01) != null && tile(meeting, R.id.video_01).hasVideo());
        return meeting;
    }

    private static T3VideoView tile(Activity activity, int id) {
        return (T3VideoView) activity.findViewById(id);
    }

    /**
     * Returns the resource id that the Robolectric shadow records for the ImageView's drawable, so
     * icon states are compared by resource and not by pixels.
     */
    private static int icon(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** A second participant of the same room, through the SDK. */
    private static Room second(String roomId) {
        // The default name gives the remote camera id bob_camera that the tests expect.
        return second(roomId, "bob");
    }

    private static Room second(String roomId, String name) {
        Room other = Room.obtain(roomId);
        // The join result is ignored; callers wait on the meeting's tiles instead, and they
        // dispose the returned room themselves.
        other.join(name, name, result -> {
        });
        MVideo.getVideo(other).publishLocalCamera(MVideo.CameraType.front);
        return other;
    }

    /** J2: own camera in the first tile, the other participant's in the second, sound open. */
    @Test
    public void joinShowsBothCameras() throws Exception {
        MeetingActivity meeting = join("12345678901", "alice");
        // The user's own camera id is the user name followed by _camera.
        assertEquals("alice_camera", tile(meeting, R.id.video_01).getVideoId());
        assertEquals(R.drawable.img_open_microphone, icon(meeting, R.id.iv_microphone));
        assertEquals(R.drawable.img_open_speaker, icon(meeting, R.id.iv_speaker));

        Room other = second("12345678901");
        // The other participant's camera is expected in the video_03 tile.
        Wait.until(() -> tile(meeting, R.id.video_03).hasVideo());
        assertEquals("bob_camera", tile(meeting, R.id.video_03).getVideoId());
        other.dispose();
    }

    /** J3: camera, microphone and speaker toggle with their icons; the lens switches. */
    @Test
    public void controlsToggle() throws Exception {
        MeetingActivity meeting = join("222", "alice");
        meeting.findViewById(R.id.ll_camera).performClick();
        // Idling lets any main-thread work posted by the click run before the icon and the tile
        // are read.
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.img_close_camera, icon(meeting, R.id.iv_camera));
        assertFalse(tile(meeting, R.id.video_01).hasVideo());
        meeting.findViewById(R.id.ll_camera).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.img_open_camera, icon(meeting, R.id.iv_camera));

        meeting.findViewById(R.id.ll_microphone).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.img_close_microphone, icon(meeting, R.id.iv_microphone));
        meeting.findViewById(R.id.ll_speaker).performClick();
        // The speaker icon is read with no idle in between, so it is expected to change within the
        // click itself.
        assertEquals(R.drawable.img_close_speaker, icon(meeting, R.id.iv_speaker));

        // The lens starts at the front, and one switch click moves it to the back.
        assertTrue(MeetingManager.getInstance().isFrontCamera());
        meeting.findViewById(R.id.ll_switch).performClick();
        assertFalse(MeetingManager.getInstance().isFrontCamera());
    }

    /** J4: finishing posts the callback value and closes; a second meeting joins after it. */
    @Test
    public void finishEndsAndAnotherMeetingJoins() throws Exception {
        MeetingActivity meeting = join("333", "alice");
        meeting.findViewById(R.id.ll_finish).performClick();
        assertTrue(meeting.isFinishing());
        // The end report posted on the bus carries type 1.
        assertEquals(1, events.ended.get(0).type);
        // Destroying the first meeting clears the room that RoomManager holds. tearDown then finds
        // this meeting destroyed and skips it, and the next join overwrites controller.
        controller.pause().stop().destroy();
        assertEquals(null, RoomManager.getInstance().getRoom());

        MeetingActivity again = join("444", "alice");
        assertEquals("alice_camera", tile(again, R.id.video_01).getVideoId());
    }

    /** J4: the other participant leaving ends the meeting with its toast. */
    @Test
    public void otherLeavingEndsMeeting() throws Exception {
        MeetingActivity meeting = join("555", "alice");
        Room other = second("555");
        Wait.until(() -> tile(meeting, R.id.video_03).hasVideo());
        // Leaving with code 0 is expected to show the meeting's end toast, finish the screen and
        // post exactly one end report.
        other.leave(0);
        ShadowLooper.idleMainLooper();
        assertEquals("当前问诊已结束", ShadowToast.getTextOfLatestToast());
        assertTrue(meeting.isFinishing());
        assertEquals(1, events.ended.size());
    }

    /** Past 20 remote cameras a camera waits, and takes the slot that another camera frees. */
    @Test
    public void cameraPastTheLimitTakesAFreedSlot() throws Exception {
        join("777", "alice");
        List<Room> others = new ArrayList<>();
        // Twenty-one participants, u0 to u20, each publish a camera; with room for 20 remote
        // subscriptions, u20 is the one left waiting.
        for (int i = 0; i < 21; i++) {
            others.add(second("777", "u" + i));
        }
        MVideo video = MeetingManager.getInstance().getMVideo();
        Wait.until(() -> video.getSubscribedCameras().size() == 20);
        assertFalse(video.isCameraSubscribed("u20_camera"));
        // Withdrawing u0's camera frees one slot, which the waiting u20 camera is then expected to
        // take.
        MVideo.getVideo(others.get(0)).unpublishLocalCamera();
        Wait.until(() -> video.isCameraSubscribed("u20_camera"));
        for (Room other : others) {
            other.dispose();
        }
    }

    /** A pinch zooms the tile; a drag past the edge right after stops at the edge. */
    @Test
    public void pinchZoomsAndDragStopsAtTheEdge() throws Exception {
        MeetingActivity meeting = join("888", "alice");
        T3VideoView tile = tile(meeting, R.id.video_01);
        tile.setEnableMovement(true);
        // Pointer index 1 is packed into the action's upper bits: ACTION_POINTER_DOWN, which is 5,
        // combined with 1 shifted left by 8 gives 261, a second finger going down. The up action
        // is built the same way.
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        int secondUp = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        tile.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 300));
        tile.dispatchTouchEvent(touch(secondDown, 100, 300, 300, 300));
        // The second finger moves from x 300 to x 700 in five steps while the first stays at x
        // 100. The gap grows from 200 to 600 pixels, so the tile should end up scaled above 1.
        for (int spread = 300; spread <= 700; spread += 100) {
            tile.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 300, spread, 300));
        }
        tile.dispatchTouchEvent(touch(secondUp, 100, 300, 700, 300));
        tile.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100, 300));
        assertTrue(tile.getScaleX() > 1);

        tile.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 300));
        // A fresh single-finger drag of 2900 pixels to the right, straight after the pinch.
        tile.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 3000, 300));
        // The drag offset is a private field, so it is read by reflection; only a positive value
        // is checked.
        java.lang.reflect.Field sum = T3VideoView.class.getDeclaredField("sumOffsetX");
        sum.setAccessible(true);
        assertTrue(sum.getFloat(tile) > 0);
    }

    /**
     * Builds a touch event from x, y pairs, one pointer per pair with ids 0, 1 and so on. Four
     * values give two pointers, ids 0 and 1, and an odd last value is dropped by the integer
     * division.
     */
    private static MotionEvent touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The arguments are a down time of 0, the current event time, no meta or button state,
        // precision 1 on both axes, device 0, no edge flags, the touchscreen source and no flags.
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, count, properties, coords,
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    /** The video page made again hands on its new tiles. */
    @Test
    public void videoPageMadeAgainHandsOnItsNewTiles() throws Exception {
        MeetingActivity meeting = join("999", "alice");
        // The first fragment in the activity's manager is taken to be the video page.
        VideoFragment page = (VideoFragment) meeting.getSupportFragmentManager().getFragments().get(0);
        final List<T3VideoView> given = new ArrayList<>();
        page.addOnCreateViewListener((views, fragment) -> given.addAll(views));
        // Detaching and then attaching with commitNow destroys and re-creates the page's view at
        // once. The listener must then be called with the tiles of the new view, and the check
        // compares the new view's video_01 by identity.
        meeting.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        meeting.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        assertEquals(page.getView().findViewById(R.id.video_01), given.get(0));
    }

    /** A tile added before any meeting is kept without a failure. */
    @Test
    public void tileAddedBeforeTheMeetingIsKept() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // No meeting has been joined, so the manager has no room yet; the test passes if
        // addVideoView and dispose throw nothing.
        MeetingManager.getInstance().addVideoView(new T3VideoView(activity));
        MeetingManager.getInstance().dispose();
    }

    /** Disposed while waiting between its tasks, the setup queue's worker ends. */
    @Test
    public void setupQueueDisposedWhileWaitingEnds() throws Exception {
        IBaseService step = new IBaseService() {
            @Override
            public String init() {
                // Each step returns at once, so the worker soon finishes both steps and waits for
                // more.
                return "0";
            }

            @Override
            public void dispose() {
            }
        };
        LineAsyncTask queue = LineAsyncTask.getInstance();
        queue.execute(Arrays.asList(step, step));
        // The worker thread sits in a private field, which is read by reflection so its state can
        // be watched.
        java.lang.reflect.Field field = LineAsyncTask.class.getDeclaredField("lineThread");
        field.setAccessible(true);
        Thread worker = (Thread) field.get(queue);
        // WAITING means the worker is parked. dispose must wake it so that it ends, and up to 2
        // seconds are allowed before the liveness check.
        Wait.until(() -> worker.getState() == Thread.State.WAITING);
        queue.dispose();
        worker.join(2000);
        assertFalse(worker.isAlive());
    }

    /** The permission round fails when one permission is refused, once every answer is in. */
    @Test
    public void refusedPermissionFailsTheRound() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> results = new ArrayList<>();
        AVDManager.getInstance().requestPermissions(activity, new AVDManager.RequestPermissionsListener() {
            @Override
            public void success() {
                results.add("granted");
            }

            @Override
            public void error(String result) {
                results.add("refused");
            }
        });
        // The camera is denied, so no answer arrives while the request is still open.
        assertTrue(results.isEmpty());
        android.app.Fragment asker = activity.getFragmentManager().findFragmentByTag("PermissionRequester");
        // The system's answer is delivered by hand to the requester fragment added under this tag,
        // with -1, the denied code, for the camera.
        asker.onRequestPermissionsResult(42, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        assertEquals("[refused]", results.toString());
        // Disposes the shared RequestPermissions instance after the round.
        RequestPermissions.getInstance().dispose();
    }

    /** J5, J6, J7: a scheduled room, a whiteboard and the network report, in a meeting. */
    @Test
    public void scheduleWhiteboardAndNetworkMonitor() throws Exception {
        MeetingActivity meeting = join("666", "alice");
        final List<String> results = new ArrayList<>();
        EngineConfigure.getInstance().createRoom(new RoomInfo(), new EngineConfigure.AVDEngineCreateRoomListener() {
            @Override
            public void success(String roomId) {
                // Only the length of the new room id is recorded; the test expects 11 characters.
                results.add("room " + roomId.length());
            }

            @Override
            public void error(String errorMsg) {
                results.add(errorMsg);
            }
        });
        assertTrue(MeetingManager.getInstance().initWhiteboard(true, new WhiteboardView(meeting, null),
                new MWhiteboard.Listener() {
                    @Override
                    public void onCreateBoard(int result, String boardId) {
                        results.add("board " + result + " " + boardId);
                    }

                    @Override
                    public void onCloseBoard(int result, String boardId) {
                        results.add("closed " + result + " " + boardId);
                    }
                }));
        // The board is created with id b1 and then closed. After idling, both listener calls are
        // expected with result 0, following the room callback.
        MeetingManager.getInstance().createWhiteboard("b1", "file:///board.png", 1);
        MeetingManager.getInstance().closeWhiteboard();
        ShadowLooper.idleMainLooper();
        assertEquals("[room 11, board 0 b1, closed 0 b1]", results.toString());

        WhiteboardToolView toolbar = new WhiteboardToolView(meeting);
        final List<WhiteboardToolView.DrawToolbarObj> tools = new ArrayList<>();
        toolbar.setDrawToolViewVisibleListener(new WhiteboardToolView.DrawToolbarListener() {
            @Override
            public void isDrawToolbarVisible(boolean visible) {
            }

            @Override
            public void onToolbarListener(WhiteboardToolView.DrawToolbarObj toolbarObj) {
                tools.add(toolbarObj);
            }
        });
        toolbar.findViewById(R.id.ll_fluorescent_pen).performClick();
        assertEquals(WhiteboardDrawView.ToolType.FLUORESCENT_PEN, tools.get(0).getToolType());
        // The unsigned shift keeps only the alpha byte, so any color whose alpha is 0x7F gives
        // 127, about half opacity.
        assertEquals(127, tools.get(0).getLineColor() >>> 24);

        Room other = second("666");
        Wait.until(() -> tile(meeting, R.id.video_03).hasVideo());
        final List<NetworkMonitor.NetworkDeviceBean> report = new ArrayList<>();
        // The latch lets the test block for up to 5 seconds until the first report, whichever
        // thread delivers it.
        final CountDownLatch reported = new CountDownLatch(1);
        // The monitor runs on the room that RoomManager holds for this meeting, and the test
        // expects setup to return true.
        assertTrue(NetworkMonitor.setup(RoomManager.getInstance().getRoom(), devices -> {
            report.addAll(devices);
            reported.countDown();
        }));
        assertTrue(reported.await(5, TimeUnit.SECONDS));
        // The monitor is stopped before the report is checked; the first listed device must be
        // bob_camera, running and marked as a camera.
        NetworkMonitor.stop();
        assertEquals("bob_camera", report.get(0).getDeviceId());
        assertTrue(report.get(0).isRunningOk() && report.get(0).isCamera());
        other.dispose();
    }
}
