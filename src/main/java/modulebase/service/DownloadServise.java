/*
 * A bound Android service that starts downloading an APK as soon as a client binds to it.
 * bindWithArgs turns its positional strings into extras keyed "arg0", "arg1" and so on, and onBind
 * reads arg0 as the URL and arg1 as the version before starting the download. The returned binder
 * hands back the service instance, so the bound client can attach a download listener to it.
 */
package modulebase.service;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

import appkit.AppInfo;
import appkit.StoragePaths;

import com.jalvalio.downsys.AbstractDownloadApp;

public class DownloadServise extends AbstractDownloadApp {

    private DownloadBinder binder;

    /**
     * Extras are keyed by position, so the arguments (url, version, name) become "arg0", "arg1"
     * and "arg2"; a null array adds no extras.
     */
    public static void bindWithArgs(Context context, ServiceConnection conn, String... args){
        Intent intent = new Intent(context, DownloadServise.class);
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                intent.putExtra("arg"+i, args[i]);
            }
        }
        // BIND_AUTO_CREATE creates the service if it is not already running, which is what lets
        // onBind start the download.
        context.bindService(intent, conn, BIND_AUTO_CREATE);
    }

    public static void unbind(Context context, ServiceConnection conn){
        if (conn == null) {
            return;
        }
        context.unbindService(conn);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Android normally calls onBind once per distinct intent and reuses the binder for later
        // binds, so a repeat bind with the same extras does not start a second download here.
        String url = intent.getStringExtra("arg0");
        String version = intent.getStringExtra("arg1");
        downloadUpdate(url, version);
        binder = new DownloadBinder();
        return binder;
    }

    public void downloadUpdate(String url, String version){
        String appName = AppInfo.getInstance().getAppLabel();
        // The target file is the storage path built from the app label, with ".apk" appended when
        // the download starts.
        String filename = StoragePaths.getFilePath(appName);
        download(url, filename + ".apk", appName, version,
                "application/vnd.android.package-archive");
    }

    public class DownloadBinder extends Binder {
        public DownloadServise getService(){
            return DownloadServise.this;
        }
    }
}
