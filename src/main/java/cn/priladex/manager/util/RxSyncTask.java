package cn.priladex.manager.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task on the main thread, after what is already queued there.
 */
public class RxSyncTask {
    private static final RxSyncTask INSTANCE = new RxSyncTask();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static RxSyncTask getInstance() {
        return INSTANCE;
    }

    public void executeOnMainThread(final Action action) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                action.onTask();
            }
        });
    }

    public interface Action {
        void onTask();
    }
}
