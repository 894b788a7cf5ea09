/*
 * Keeps one DownloadManager for the lifetime of the service and passes downloads and the listener
 * on to it. initialize() must run before any other method here, because the manager stays null
 * until then.
 */
package com.jalvalio.downsys;

import android.app.Service;

/**
 * The download service's base: it owns the download manager while the service lives.
 */
public abstract class ApplicationBase extends Service {
    private DownloadManager manager;

    protected void initialize() {
        manager = new DownloadManager();
    }

    protected void release() {
        // Clearing the listener stops later reports from reaching the old listener.
        manager.setDownloadListener(null);
    }

    public void setDownloadListener(DownloadManager.DownloadListener listener) {
        manager.setDownloadListener(listener);
    }

    public void download(String url, String filePath, String title, String desc, String mimeType) {
        // Only the url and filePath are copied into the task.
        DownloadTask task = new DownloadTask();
        task.url = url;
        task.filePath = filePath;
        manager.download(task);
    }
}
