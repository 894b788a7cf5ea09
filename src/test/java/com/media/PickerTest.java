/*
 * Drives the media picker end to end under Robolectric. setUp fills the test media store with
 * three images in two folders and one video. openPicker reaches the picker through the main
 * screen's button and waits for its grid to fill. The test then checks three items against a
 * maximum of two, sends, and reads back the serialized result. grid and check are package-level
 * statics so ViewersTest can reuse them. The store must be installed before the picker is built,
 * because the picker's grid is filled from it.
 */
package com.media;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.Wait;
import com.app.ui.activity.MainActivity;
import com.media.ui.activity.media.MediaOptionActivity;
import com.zsyf.pharmacy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import core.MediaManager;
import core.PickerSettings;
import model.MediaItem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PickerTest {

    @Before
    public void setUp() throws Exception {
        // install clears rows left by earlier tests and registers the provider, so the four rows
        // below are the only ones.
        TestMediaStore.install();
        // The last argument is the date added (300, 200, 100), so a, b and c each carry a distinct
        // date.
        TestMediaStore.addImage("DCIM/Camera", "a.png", 40, 30, 300);
        TestMediaStore.addImage("DCIM/Camera", "b.png", 40, 30, 200);
        TestMediaStore.addImage("Pictures/Shots", "c.png", 40, 30, 100);
        TestMediaStore.addVideo("Movies", "d.mp4", 5000);
    }

    /**
     * The picker intent comes from the main screen's own click, so the extras match a real launch.
     * The settings are set just before the picker is built, so it starts with this maximum.
     */
    private static MediaOptionActivity openPicker(int maxCount) throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.pickerButton).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        MediaManager.getInstance().setPickerSettings(new PickerSettings(true, true, maxCount));
        final MediaOptionActivity picker = Robolectric.buildActivity(MediaOptionActivity.class, intent).setup().get();
        // The grid has no adapter or rows until the media answer arrives, so getChildAt before
        // this wait would find nothing.
        Wait.until(() -> grid(picker).getAdapter() != null && grid(picker).getAdapter().getItemCount() > 0);
        return picker;
    }

    static RecyclerView grid(Activity picker) {
        return (RecyclerView) picker.findViewById(R.id.rv_media);
    }

    /**
     * getChildAt counts laid-out child views, so position is a visible index and holds only while
     * every row is on screen, as it is with four small items.
     */
    static void check(RecyclerView grid, int position) {
        grid.getChildAt(position).findViewById(R.id.checkIcon).performClick();
    }

    /** J8: the grid of all four, the maximum, and the choice sent back in the grid's order. */
    @Test
    public void picksUpToTheMaximumAndSendsThem() throws Exception {
        MediaOptionActivity picker = openPicker(2);
        // The first folder label is the combined images-and-videos entry, because both flags in
        // the settings are true.
        assertEquals("图片和视频", ((TextView) picker.findViewById(R.id.tv_folder_name)).getText().toString());
        RecyclerView grid = grid(picker);
        // Four rows are the three images plus the video.
        assertEquals(4, grid.getAdapter().getItemCount());
        // Runs pending main-thread work so the grid's children exist before check calls
        // getChildAt.
        ShadowLooper.idleMainLooper();

        check(grid, 1);
        check(grid, 0);
        // With a maximum of 2, this third check is refused, and the toast below is the only sign
        // of it.
        check(grid, 2);
        assertEquals("已达到最多可选数量", ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.titleRight).performClick();

        // 100 is the result code the picker sets when it sends through titleRight.
        assertEquals(100, shadowOf(picker).getResultCode());
        @SuppressWarnings("unchecked")
        ArrayList<MediaItem> chosen = (ArrayList<MediaItem>) shadowOf(picker).getResultIntent().getSerializableExtra("result");
        assertEquals(2, chosen.size());
        // Position 1 was checked before position 0, yet a comes first. The result therefore
        // follows grid order, not click order.
        assertEquals("a.png", new java.io.File(chosen.get(0).path).getName());
        assertEquals("b.png", new java.io.File(chosen.get(1).path).getName());
    }
}
