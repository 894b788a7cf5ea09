/*
 * Stand-in for the real-time video SDK (outside code, not served): only the members this app
 * calls. Rooms live in this process; media, rendering and the server are not rebuilt.
 */
package cn.priladex.avd;

import android.os.Handler;
import android.os.Looper;

/** Every SDK callback arrives on the main thread. */
class Main {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }
}
