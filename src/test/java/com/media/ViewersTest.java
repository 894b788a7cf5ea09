/*
 * Covers the screens the picker opens, along with standalone viewers and system intents: paging
 * through a folder, previewing the choice, downloading an http image, deleting from a viewer, crop
 * mode, and the camera and crop intents. setUp mounts external storage and adds three images.
 * picker builds the picker with the given maximum and waits for its grid. follow takes the next
 * started intent, checks its target class and builds that activity. The tests share MediaManager's
 * single settings and config, so each sets what it needs, and the crop test resets crop mode.
 */
package com.media;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.StubServer;
import com.app.Wait;
import com.media.ui.activity.image.ImageCropActivity;
import com.media.ui.activity.media.MediaOptionActivity;
import com.media.ui.activity.media.MediaOptionPageActivity;
import com.media.ui.activity.media.MediaOptionPreviewActivity;
import com.media.ui.activity.media.MediaPreviewActivity;
import com.media.ui.activity.media.MediaPreviewDelActivity;
import com.zsyf.pharmacy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import app.log.CameraIntents;
import app.media.MediaCapture;
import core.MediaManager;
import core.PickerSettings;
import model.MediaItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewersTest {
    /**
     * The path of a.png, the largest image at 400 by 300. It serves as a local viewer item and as
     * the crop source.
     */
    private String first;

    @Before
    public void setUp() throws Exception {
        // External storage is mounted so the screens under test can write their downloads and
        // outputs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestMediaStore.install();
        first = TestMediaStore.addImage("DCIM/Camera", "a.png", 400, 300, 300);
        TestMediaStore.addImage("DCIM/Camera", "b.png", 40, 30, 200);
        TestMediaStore.addImage("Pictures/Shots", "c.png", 40, 30, 100);
    }

    private MediaOptionActivity picker(int maxCount) throws Exception {
        MediaManager.getInstance().setPickerSettings(new PickerSettings(true, false, maxCount));
        final MediaOptionActivity picker = Robolectric.buildActivity(MediaOptionActivity.class).setup().get();
        Wait.until(() -> PickerTest.grid(picker).getAdapter() != null && PickerTest.grid(picker).getAdapter().getItemCount() > 0);
        // Idling the looper lays out the grid's rows so getChildAt finds them.
        ShadowLooper.idleMainLooper();
        return picker;
    }

    /**
     * Holds the intent follow last consumed, so a test can later hand that activity's result back
     * to the one that started it.
     */
    private Intent started;

    private Activity follow(Activity from, Class<?> expected) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next start.
        started = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(expected.asSubclass(Activity.class), started).setup().get();
    }

    /** J9: a folder page by page selects its page; the choice preview deselects; both send. */
    @Test
    public void pageAndPreviewSelectAndSend() throws Exception {
        MediaOptionActivity picker = picker(3);
        RecyclerView grid = PickerTest.grid(picker);
        PickerTest.check(grid, 0);
        // A tap on a thumbnail, not on the check icon, opens the folder pager at that item.
        grid.getChildAt(1).findViewById(R.id.thumbnail).performClick();
        Activity page = follow(picker, MediaOptionPageActivity.class);
        Intent pageIntent = started;
        ShadowLooper.idleMainLooper();
        // The pager opens on the tapped item, index 1.
        assertEquals(1, ((ViewPager) page.findViewById(R.id.vp_pager)).getCurrentItem());
        page.findViewById(R.id.tv_select).performClick();
        // The send label shows 2 chosen of a maximum of 3: position 0 plus the item just selected
        // on the page.
        assertEquals("发送(2/3)", ((TextView) page.findViewById(R.id.titleRight)).getText().toString());

        // This third check makes three chosen. The preview then deselects one, which leaves two
        // for the final result.
        PickerTest.check(grid, 2);
        picker.findViewById(R.id.tv_preview).performClick();
        Activity preview = follow(picker, MediaOptionPreviewActivity.class);
        ShadowLooper.idleMainLooper();
        preview.findViewById(R.id.tv_select).performClick();
        preview.findViewById(R.id.titleRight).performClick();
        assertEquals(100, shadowOf(preview).getResultCode());

        page.findViewById(R.id.titleRight).performClick();
        assertEquals(100, shadowOf(page).getResultCode());
        // Robolectric does not route results between activities by itself. receiveResult delivers
        // the page's result to the picker, which then sets its own result, with the list, even
        // though the data passed is null.
        shadowOf(picker).receiveResult(pageIntent, 100, null);
        assertEquals(100, shadowOf(picker).getResultCode());
        assertEquals(2, ((ArrayList<?>) shadowOf(picker).getResultIntent().getSerializableExtra("result")).size());
    }

    /**
     * Builds bare MediaItem objects with only a path and mediaType 1 set.
     */
    private static ArrayList<MediaItem> items(String... paths) {
        ArrayList<MediaItem> items = new ArrayList<>();
        for (String path : paths) {
            MediaItem item = new MediaItem();
            item.path = path;
            item.mediaType = 1;
            items.add(item);
        }
        return items;
    }

    /** J10: the viewer saves an http image; the viewer with delete returns what is left. */
    @Test
    public void viewersDownloadAndDelete() throws Exception {
        try (StubServer server = new StubServer()) {
            // The served file holds three bytes, so a complete download is recognized by its
            // length.
            Files.write(new File(server.folder, "photo.png").toPath(), new byte[]{1, 2, 3});
            String url = "http://127.0.0.1:18080/files/photo.png";
            // The http item is at index 0 of the list.
            MediaManager.getInstance().setPickerSettings(new PickerSettings(items(url, first), 0, true));
            final Activity viewer = Robolectric.buildActivity(MediaPreviewActivity.class).setup().get();
            ShadowLooper.idleMainLooper();
            View download = viewer.findViewById(R.id.download);
            assertEquals(View.VISIBLE, download.getVisibility());
            download.performClick();
            // The download button hides as soon as it is clicked. The wait then polls the save
            // folder until a single file of all three bytes is there.
            assertEquals(View.GONE, download.getVisibility());
            File saved = new File(Environment.getExternalStorageDirectory(), "bzyy_yc/image");
            Wait.until(() -> saved.listFiles() != null && saved.listFiles().length == 1 && saved.listFiles()[0].length() == 3);
        }

        // The second argument is the index to open at. Index 1 shows as 2/3 in the title, because
        // the title counts from one.
        MediaManager.getInstance().setPickerSettings(new PickerSettings(items("/a.png", "/b.png", "/c.png"), 1, false));
        Activity del = Robolectric.buildActivity(MediaPreviewDelActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("2/3", ((TextView) del.findViewById(R.id.titleLeft)).getText().toString());
        // titleRight deletes the item on screen, /b.png. Going back then returns result code 2
        // with the remaining items in their original order.
        del.findViewById(R.id.titleRight).performClick();
        del.onBackPressed();
        assertEquals(2, shadowOf(del).getResultCode());
        @SuppressWarnings("unchecked")
        ArrayList<MediaItem> left = (ArrayList<MediaItem>) shadowOf(del).getResultIntent().getSerializableExtra("result");
        assertEquals(Arrays.asList("/a.png", "/c.png"), Arrays.asList(left.get(0).path, left.get(1).path));
    }

    /** J11: in crop mode a picked image is cropped to the frame and saved as a PNG. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cropSavesThePng() throws Exception {
        // NATIVE graphics mode makes bitmaps hold real pixels, so the PNG saved below can be
        // decoded and measured. Crop mode is set on the shared config, and the finally block turns
        // it off again so later tests open pages, not the crop screen.
        MediaManager.getInstance().getConfig().setCropMode(true);
        try {
            MediaOptionActivity picker = picker(1);
            // With crop mode on, a thumbnail tap opens ImageCropActivity instead of the pager.
            PickerTest.grid(picker).getChildAt(0).findViewById(R.id.thumbnail).performClick();
            Activity crop = follow(picker, ImageCropActivity.class);
            ShadowLooper.idleMainLooper();
            // One more second of looper time lets the crop screen finish its delayed main-thread
            // work before the confirm click.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            crop.findViewById(R.id.titleRight).performClick();
            // 101 is the crop screen's result code, and arg0 in its result holds the saved file's
            // path.
            assertEquals(101, shadowOf(crop).getResultCode());
            File png = new File(shadowOf(crop).getResultIntent().getStringExtra("arg0"));
            assertTrue(png.getName().endsWith(".png") && png.length() > 0);
            byte[] bytes = Files.readAllBytes(png.toPath());
            android.graphics.Bitmap cropped = android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            // A square result shows the crop frame was applied. The 400 by 300 source is not
            // square.
            assertEquals(cropped.getWidth(), cropped.getHeight());
        } finally {
            MediaManager.getInstance().getConfig().setCropMode(false);
        }
    }

    /** J13: the system camera and crop intents carry their output files. */
    @Test
    public void systemIntentsCarryTheirOutputFiles() {
        // A plain activity serves as the launcher, because the CameraIntents helpers take any
        // activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With no camera app, video capture says so instead of failing to start.
        shadowOf(activity.getApplication()).checkActivities(true);
        CameraIntents.startVideoCapture(activity, new MediaCapture());
        assertEquals("No system camera found", ShadowToast.getTextOfLatestToast());
        // Starts are recorded again without checking, so the starts below are captured even where
        // nothing resolves.
        shadowOf(activity.getApplication()).checkActivities(false);

        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Video";
        // Registers a camera activity for the video capture action, so a package manager lookup
        // finds one.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), camera);
        MediaCapture capture = new MediaCapture();
        CameraIntents.startVideoCapture(activity, capture);
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, video.getAction());
        // The capture is limited to 30 seconds through EXTRA_DURATION_LIMIT.
        assertEquals(30, video.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));
        // startVideoCapture fills the capture's videoPath with the .mp4 file the camera is asked
        // to write.
        assertTrue(capture.videoPath.endsWith(".mp4"));
        assertNotNull(video.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        MediaManager.getInstance().getConfig().setSourcePath(first);
        CameraIntents.startCrop(activity, MediaManager.getInstance().getConfig());
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The image reaches the crop app as a content URI, not a file path.
        assertEquals("content", crop.getData().getScheme());
        String output = MediaManager.getInstance().getConfig().getOutputPath();
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output is also a content URI, so only its last segment is compared with the output
        // file's name.
        assertEquals(new File(output).getName(), out.getLastPathSegment());
        // The crop app may write its output.
        assertTrue((crop.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        // The same URI is put in the clip data, and Android applies the intent's grant flags to
        // clip data URIs as well.
        assertEquals(out, crop.getClipData().getItemAt(0).getUri());
    }
}
