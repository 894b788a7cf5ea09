/*
 * A blocking update screen: it reads the URL, version and release notes from extras arg0 to arg2,
 * shows them, and binds DownloadServise, whose onBind starts the download. Once the binder
 * arrives, a ProgressListener is attached to the service; each event updates the circular progress
 * and status text. When progress reaches 100, an install intent for the downloaded APK is launched
 * and the screen finishes. Back presses and all touches are swallowed so the user cannot leave
 * mid-update, and the service is unbound when the activity is destroyed.
 */
package modulebase.ui.activity;

import appres.AppLayouts;
import appres.AppIds;
import appres.AppStrings;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.widget.TextView;

import appkit.Logger;

import com.jalvalio.downsys.DownloadManager;
import com.jalvalio.downsys.DownloadTask;

import java.io.File;

import modulebase.service.DownloadServise;
import modulebase.ui.view.progress.CircularProgressView;

public class MBaseAppUpdateActivity extends Activity {
    private TextView statusView;
    private CircularProgressView progressView;
    private String url;
    private int progress;
    private DownloadTask download;
    private DownloadConnection connection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppLayouts.activityAppUpdate);
        url = getIntent().getStringExtra("arg0");
        String version = getIntent().getStringExtra("arg1");
        String content = getIntent().getStringExtra("arg2");
        TextView versionView = (TextView) findViewById(AppIds.updateVersion);
        progressView = (CircularProgressView) findViewById(AppIds.updateProgress);
        statusView = (TextView) findViewById(AppIds.updateStatus);
        TextView contentView = (TextView) findViewById(AppIds.updateContent);
        versionView.setText("新版本：" + version);
        contentView.setText(content);
        startDownload();
    }

    private void startDownload() {
        connection = new DownloadConnection();
        String filename = getString(AppStrings.downloadName);
        // The URL and version become arg0 and arg1 in the bind intent, which the service reads in
        // onBind to start the download.
        DownloadServise.bindWithArgs(this, connection, url, getIntent().getStringExtra("arg1"), filename);
    }

    class DownloadConnection implements ServiceConnection {
        private DownloadServise service;
        @Override
        public void onServiceConnected(ComponentName name, IBinder bind) {
            DownloadServise.DownloadBinder binder = (DownloadServise.DownloadBinder) bind;
            service = binder.getService();
            // Progress only reaches this screen once this listener is set, which happens after the
            // bind completes.
            service.setDownloadListener(new ProgressListener());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }

    class ProgressListener implements DownloadManager.DownloadListener {

        @Override
        public void onProgress(DownloadTask downloadTask,
                                   float progressSize, int type) {
            // The float is truncated, so 99.9 gives 99 and installation waits until the reported
            // value is at least 100.0 and below 101.
            progress = (int) progressSize;
            Logger.log("进度:"+progress+" progress:"+progressSize);
            progressView.setProgress(progress);
            statusView.setText("正在下载更新包，请稍候..");
            if (progress == 100 && download == null) {
                statusView.setText("下载完成");
                onDownloaded(downloadTask);
            }
        }
    }

    @Override
    public void onBackPressed() {

    }

    private void onDownloaded(DownloadTask downloadTask) {
        // The task is stored so installApk can read its filePath.
        download = downloadTask;
        installApk();
    }

    private void installApk() {
        String path = download.filePath;

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // NEW_TASK lets the package installer open in its own task, independent of this activity,
        // which finishes right after.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(getApplicationContext(),
                    getPackageName(), new File(path));
        } else {
            uri = Uri.parse("file://" + path);
        }
        intent.setDataAndType(uri,
                "application/vnd.android.package-archive");
        Logger.logWithTag("安装", uri.toString());
        startActivity(intent);
        download = null;
        // The screen closes once the installer is launched, and the cleared field leaves no task
        // held.
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning true consumes every touch event, so no view on the screen reacts to input.
        return true;
    }

    @Override
    protected void onDestroy() {
        // The connection is unbound here; unbind ignores a null connection.
        DownloadServise.unbind(this, connection);
        super.onDestroy();
    }
}
