/*
 * Application base class that runs initialize() before the parent's onCreate and release() after
 * the parent's onDestroy.
 */
package com.jalvalio.downsys;

/**
 * 用于下载app的基类.
 */
public abstract class AbstractDownloadApp extends ApplicationBase {

    @Override
    public void onCreate() {
        initialize();
        super.onCreate();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
    }

}
