/*
 * Sends debug text to Android's error-level log, but only while the static enabled flag is set.
 */
package app.log;

import android.util.Log;

public class Logger {
    /**
     * Defaults to false, so both methods return at once unless it is set to true.
     */
    private static boolean enabled;

    public static void log(Object object) {
        if (!enabled) {
            return;
        }
        Log.e("ImageLog", String.valueOf(object));
    }


    public static void logWithTag(String tag, Object object) {
        if (!enabled) {
            return;
        }
        Log.e("ImageLog_" + tag, String.valueOf(object));
    }
}
