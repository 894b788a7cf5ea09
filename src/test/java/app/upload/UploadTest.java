/*
 * Uploads a temporary file through UploadTask under Robolectric and checks the callback code its
 * ApiContext receives. The expected code is 800 with an AttaRes when the StubServer process is
 * running, and 801 when it is not. The context appends each onBack call to backs, and Wait.until
 * idles the main looper until the first entry arrives.
 */
package app.upload;

import com.app.StubServer;
import com.app.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import api.ApiContext;
import modulebase.net.res.loading.AttaRes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    /**
     * Each entry holds the what code and the result object of one onBack call, in arrival order;
     * the tests read entry 0.
     */
    private final List<Object[]> backs = new ArrayList<>();
    private final ApiContext context = new ApiContext() {
        @Override
        public void onBack(int what, Object obj, String code, String message) {
            backs.add(new Object[]{what, obj});
        }

        @Override
        public void onBackProgress(int what, String code, String message, long progress, long max) {
        }
    };

    private UploadTask upload(File file) {
        UploadTask task = new UploadTask(context);
        task.setFile(file);
        task.start();
        return task;
    }

    /** J18: the file is posted, stored by the server, and its AttaRes reported under 800. */
    @Test
    public void uploadedFileIsStoredAndReported() throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        Files.write(file.toPath(), new byte[]{1, 2, 3, 4});
        try (StubServer server = new StubServer()) {
            // The server is started before the upload so that the request finds a listener;
            // leaving the block ends its process.
            upload(file);
            Wait.until(() -> !backs.isEmpty());
            assertEquals(800, backs.get(0)[0]);
            AttaRes res = (AttaRes) backs.get(0)[1];
            assertEquals(file.getName(), res.fileName);
            assertArrayEquals(new byte[]{1, 2, 3, 4},
                    Files.readAllBytes(new File(server.folder, "uploads/" + file.getName()).toPath()));
        }
    }

    /** Without a server the upload reports its error under 801. */
    @Test
    public void failedUploadReportsError() throws Exception {
        upload(File.createTempFile("photo", ".jpg"));
        Wait.until(() -> !backs.isEmpty());
        assertEquals(801, backs.get(0)[0]);
    }
}
