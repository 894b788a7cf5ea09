/*
 * Static helpers that start screens from the application context. start, open and openUpdatePage
 * all go through startActivity, which puts string arguments into the intent as extras arg0, arg1
 * and so on. openAppSettings instead opens the system details page for this app from the given
 * activity.
 */
package appkit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import modulebase.ui.activity.BaseApplication;

/**
 * Starts the app's screens from the application context, with the extras "arg0".."argN".
 */
public class AppNavigator {

    public static void start(Class<?> cls) {
        startActivity(cls);
    }

    public static void open(Class<?> cls, String... args) {
        startActivity(cls, args);
    }

    public static void startActivity(Class<?> cls, String... args) {
        Intent intent = new Intent(BaseApplication.appContext, cls);
        // NEW_TASK is required because the starting context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        for (int i = 0; i < args.length; i++) {
            intent.putExtra("arg" + i, args[i]);
        }
        BaseApplication.appContext.startActivity(intent);
    }

    public static void openUpdatePage(Class<?> cls, String url, String version, String notes) {
        startActivity(cls, url, version, notes);
    }

    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }
}
