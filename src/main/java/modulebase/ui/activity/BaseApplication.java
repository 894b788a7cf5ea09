package modulebase.ui.activity;

import android.app.Application;
import android.content.Context;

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

    public Class<?> getClassByName(String paramString) {
        return null;
    }

}
