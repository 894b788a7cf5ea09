package core;

import android.content.Context;

import com.jalvalio.downsys.DownloadManager;
import com.jalvalio.downsys.DownloadTask;

import java.io.File;

import app.log.FileUtils;

/**
 * Saves an http image to a file of the save folder, through a DownloadManager; the callback hears
 * of it on the main thread.
 */
public class ThumbnailLoader {
    private int nextId;

    /** @return false when the path is not an http image and nothing is saved */
    public boolean download(Context context, final String path, final LoadCallback callback) {
        if (path == null || !path.startsWith("http")) {
            return false;
        }
        final int id = ++nextId;
        final File file = FileUtils.createImageFile(context, MediaManager.getInstance().getSaveDir());
        DownloadTask task = new DownloadTask();
        task.url = path;
        task.filePath = file.getPath();
        DownloadManager manager = new DownloadManager();
        manager.setDownloadListener(new DownloadManager.DownloadListener() {
            @Override
            public void onProgress(DownloadTask task, float progressPercent, int type) {
                if (type == DownloadManager.TYPE_DONE) {
                    callback.onLoaded(id, path);
                } else if (type == DownloadManager.TYPE_FAILED) {
                    file.delete();
                }
            }
        });
        manager.download(task);
        return true;
    }
}
