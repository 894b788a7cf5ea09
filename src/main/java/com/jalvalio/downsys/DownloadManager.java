/*
 * Runs each download on its own thread and streams the HTTP body into the task's file. Progress,
 * done and failed reports are posted to the main thread's handler. Each report becomes lastReport
 * when it runs, so setDownloadListener can replay the latest one to a newly set listener.
 */
package com.jalvalio.downsys;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file over HTTP on a worker thread and reports the progress, in percent, on the
 * main thread; a finished download reports exactly 100. A listener set late is first told the
 * latest report.
 */
public class DownloadManager {
    public static final int TYPE_PROGRESS = 1;
    public static final int TYPE_DONE = 2;
    public static final int TYPE_FAILED = 3;

    /**
     * Posting to the main looper means the listener is called and lastReport is updated on the
     * main thread, whatever thread the download ran on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DownloadListener listener;
    private Runnable lastReport;

    public void setDownloadListener(DownloadListener listener) {
        this.listener = listener;
        if (lastReport != null) {
            // Reposting the stored runnable delivers the same task, percent and type again, this
            // time to the new listener.
            mainHandler.post(lastReport);
        }
    }

    public void download(final DownloadTask task) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    fetch(task);
                    // Done is always reported at 100, because fetch keeps its progress reports
                    // below 100.
                    report(task, 100, TYPE_DONE);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The failed percent uses the bytes counted so far: 5000 of 20000 gives 25.0.
                    // An unknown length (total 0 or less) gives 0.
                    report(task, task.total > 0 ? 100f * task.loaded / task.total : 0, TYPE_FAILED);
                }
            }
        }, "download").start();
    }

    private void fetch(DownloadTask task) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(task.url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // Any status other than 200 fails the download through the catch in download().
                throw new IllegalStateException("HTTP " + connection.getResponseCode());
            }
            // The length is -1 when the server does not give one, which keeps every progress
            // report at 0.
            task.total = connection.getContentLength();
            File file = new File(task.filePath);
            file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int percent = -1;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    task.loaded += n;
                    // For a 20000-byte body with 8192-byte reads: 8192 gives 40, 16384 gives 81,
                    // and 20000 gives 100, which is not sent.
                    int now = task.total > 0 ? (int) (100 * task.loaded / task.total) : 0;
                    // A report goes out only when the whole percent changes and is still below
                    // 100.
                    if (now != percent && now < 100) {
                        percent = now;
                        report(task, now, TYPE_PROGRESS);
                    }
                }
            }
        } finally {
            // Running in finally, this frees the connection even when the status check or the copy
            // throws.
            connection.disconnect();
        }
    }

    private void report(final DownloadTask task, final float percent, final int type) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                lastReport = this;
                if (listener != null) {
                    listener.onProgress(task, percent, type);
                }
            }
        });
    }

    public interface DownloadListener {
        void onProgress(DownloadTask task, float progressPercent, int type);
    }
}
