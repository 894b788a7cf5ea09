/*
 * Holds app and device facts read once from the package manager, plus a list of live activities
 * kept by lifecycle callbacks. A single instance comes from getInstance, and it reads the
 * application context from BaseApplication when built, so that context must be set first. Tracking
 * starts only after register is given the Application. From then on each created activity is
 * pushed and each destroyed one removed, which lets getPreviousActivity and getActivityCount read
 * the list.
 */
package appkit;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class AppInfo {

    private String appLabel;
    private String versionName;
    private String versionCode;
    private int sdkVersion;
    private int targetSdkVersion;

    private static AppInfo instance;

    private int startedCount = 0;
    public DisplayMetrics metrics;
    private Context context;
    private boolean registered;
    /**
     * Ordered oldest first. Soft references let the system reclaim activities the list still
     * names, and such cleared entries are pruned during later scans.
     */
    private List<SoftReference<Activity>> activityStack = new ArrayList<>();

    public AppInfo() {
        context = modulebase.ui.activity.BaseApplication.appContext;
        metrics = context.getResources().getDisplayMetrics();
        loadInfo();
    }

    public static AppInfo getInstance() {
        // Built lazily on the first call; later calls return the same object.
        if (instance == null)
            instance = new AppInfo();
        return instance;
    }

    private void loadInfo() {
        // Any failure in this block keeps the fields already set, so a missing label still leaves
        // both version fields filled.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionCode = String.valueOf(packageInfo.versionCode);
            int labelRes = packageInfo.applicationInfo.labelRes;
            appLabel = context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sdkVersion = Build.VERSION.SDK_INT;
        // Looked up again on its own so the target SDK still loads when the block above failed.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            targetSdkVersion = packageInfo.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    public String getAppLabel() {
        return appLabel;
    }

    public Activity getPreviousActivity() {
        // Returns the entry just under the newest one, or null when fewer than two are tracked or
        // that activity was reclaimed.
        int size = activityStack.size();
        if (size < 2)
            return null;
        SoftReference<Activity> reference = activityStack.get(size - 2);
        return reference.get();
    }

    public int getActivityCount() {
        return activityStack.size();
    }

    public float dpToPx(int dpValue) {
        // Scales by screen density: for example, 10 dp at density 2.0 gives 20.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, metrics);
    }

    public float getScreenWidth() {
        return metrics.widthPixels;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void register(Application application) {
        // Stops a second call from adding another set of callbacks.
        if (registered)
            return;
        registered = true;
        application.registerActivityLifecycleCallbacks(new ActivityTracker());
    }


    class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Drops the newest entry of the same class first, so a relaunched class moves to the
            // top: [A, B] plus a new A becomes [B, A].
            onActivityDestroyed(activity);
            activityStack.add(new SoftReference<>(activity));
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            int size = activityStack.size();
            if (size == 0)
                return;
            // Scans from newest to oldest and removes cleared references on the way. It stops at
            // the first entry whose class name matches, so instances are told apart only by class.
            for (int i = size - 1; i >= 0; i--) {
                SoftReference<Activity> reference = activityStack.get(i);
                Activity target = reference.get();
                if (target == null)
                    activityStack.remove(i);
                else if (target.getClass().getName().equals(activity.getClass().getName())) {
                    activityStack.remove(i);
                    break;
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedCount++;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount--;
        }
    }
}
