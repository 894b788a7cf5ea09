/*
 * Logs at error level only while the static enabled flag is true, which is off by default.
 */
package app.util;

import android.util.Log;

public class DebugLog {
    public static boolean enabled = false;

    public static void log(String tag, Object msg) {
        if (!enabled) return;
        Log.e(tag, "" + msg);
    }
}
