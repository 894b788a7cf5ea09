/*
 * Application object that runs library setup when the base context attaches, then in onCreate
 * exposes itself through static fields and registers with AppInfo.
 */
package modulebase.ui.activity;

import android.app.Application;
import android.content.Context;

import com.app.ui.activity.MainActivity;

import appkit.AppInfo;
import appinit.LibInit;

public class BaseApplication extends Application {

    public static BaseApplication instance;
    public static Context appContext;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        LibInit.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = this;
        AppInfo.getInstance().register(this);
    }

    /**
     * Only the exact string MainActivity resolves to a class; any other name, null included,
     * returns null.
     */
    public Class<?> getClassByName(String paramString) {
        if ("MainActivity".equals(paramString)) {
            return MainActivity.class;
        }
        return null;
    }

}
