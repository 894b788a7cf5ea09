/*
 * Writes messages to logcat at error level unless the shared enabled flag is off.
 */
package appkit;

import android.util.Log;

public class Logger {

    public static boolean enabled = true;

    public static void log(Object object) {
        if (!enabled)
            return;
        // String concatenation turns null into "null".
        String msg = "" + object;
        Log.e("-----------", msg);
    }

    public static void logWithTag(String tag, Object object) {
        if (!enabled)
            return;
        String msg = "" + object;
        Log.e(tag, msg);
    }
}
