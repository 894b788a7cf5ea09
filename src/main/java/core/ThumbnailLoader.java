package core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.log.FileUtils;

/**
 * Saves an http image to a file of the save folder, on a worker thread; the callback hears of it
 * on the main thread.
 */
public class ThumbnailLoader {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int nextId;

    /** @return false when the path is not an http image and nothing is saved */
    public boolean download(Context context, final String path, final LoadCallback callback) {
        if (path == null || !path.startsWith("http")) {
            return false;
        }
        final int id = ++nextId;
        final File file = FileUtils.createImageFile(context, MediaManager.getInstance().getSaveDir());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();
                    try (InputStream in = connection.getInputStream();
                         OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        connection.disconnect();
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoaded(id, path);
                        }
                    });
                } catch (Exception e) {
                    file.delete();
                    e.printStackTrace();
                }
            }
        }, "thumbnail-download").start();
        return true;
    }
}
