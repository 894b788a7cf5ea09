/*
 * Checks how MediaScanner groups the test media store's rows into folders. The scanner reports
 * through one listener that appends each answer to results, and scan waits until a new answer
 * arrives and returns the latest. The first test checks folder order, counts, what MediaDao
 * returns for a folder, and that a later scan hands back the same list object. The second shows
 * that rows without a file path are skipped instead of ending the scan.
 */
package com.media;

import com.app.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.db.MediaDao;
import app.media.FolderInfo;
import app.media.MediaScanner;
import model.MediaItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    /**
     * Every listener call appends one list. scan compares sizes to know when its own answer has
     * arrived.
     */
    private final List<List<FolderInfo>> results = new ArrayList<>();

    private List<FolderInfo> scan(boolean images, boolean videos) throws Exception {
        // The size is taken before the call, so only an answer that arrives after it ends the
        // wait. An answer left from an earlier scan cannot end it.
        int before = results.size();
        MediaScanner.getInstance().scan(RuntimeEnvironment.getApplication(), images, videos);
        Wait.until(() -> results.size() > before);
        return results.get(results.size() - 1);
    }

    /** Folders: all, all videos, then one per directory; each folder finds its stored items. */
    @Test
    public void foldersGroupTheScannedItems() throws Exception {
        TestMediaStore.install();
        TestMediaStore.addImage("DCIM/Camera", "a.png", 40, 30, 300);
        TestMediaStore.addImage("DCIM/Camera", "b.png", 40, 30, 200);
        TestMediaStore.addImage("Pictures/Shots", "c.png", 40, 30, 100);
        String video = TestMediaStore.addVideo("Movies", "d.mp4", 5000);
        // The listener is set after the rows exist and before any scan, so no answer is missed.
        MediaScanner.getInstance().setListener(results::add);

        // An images-only scan runs first. Its answer stays in results but is not checked; the
        // combined scan below is the one examined.
        scan(true, false);
        List<FolderInfo> folders = scan(true, true);
        assertEquals("图片和视频", folders.get(0).name);
        // The first folder counts all four rows: three images and one video.
        assertEquals(4, folders.get(0).count);
        assertEquals("所有视频", folders.get(1).name);
        // The two directory folders may come in either order, so whichever of index 2 or 3 is
        // named DCIM/Camera is used.
        FolderInfo camera = folders.get(2).name.equals("DCIM/Camera") ? folders.get(2) : folders.get(3);
        assertEquals(2, camera.count);

        MediaDao dao = MediaDao.getInstance(RuntimeEnvironment.getApplication());
        List<MediaItem> inCamera = dao.query(camera);
        // a.png comes first in the query: its date added is 300, above b.png's 200.
        assertEquals("a.png", new File(inCamera.get(0).path).getName());
        assertEquals(2, inCamera.size());
        List<MediaItem> videos = dao.query(folders.get(1));
        assertEquals(1, videos.size());
        // The video row reports mediaType 2. Its thumbnailPath equals the path addVideo returned,
        // which is also the last value in the video row.
        assertEquals(2, videos.get(0).mediaType);
        assertEquals(video, videos.get(0).thumbnailPath);

        TestMediaStore.addImage("DCIM/Camera", "e.png", 40, 30, 400);
        // e.png is added to the store, yet the next scan answers with the very same list instance,
        // not a freshly built one.
        assertSame(folders, scan(true, true));
    }

    /** A row with no file path does not stop the scan, which still answers with the rest. */
    @Test
    public void rowsWithoutPathsDoNotStopTheScan() throws Exception {
        TestMediaStore.install();
        TestMediaStore.addImage("DCIM/Camera", "a.png", 40, 30, 300);
        TestMediaStore.addRowsWithoutPath();
        MediaScanner.getInstance().setListener(results::add);

        scan(true, false);
        List<FolderInfo> folders = scan(true, true);
        // Three folders (all items, all videos, DCIM/Camera) mean neither pathless row produced a
        // DCIM or Movies folder.
        assertEquals(3, folders.size());
        assertEquals("所有视频", folders.get(1).name);
    }
}
