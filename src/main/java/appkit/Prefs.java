/*
 * Reads and writes string values in the private preferences file named data, fetching it from the
 * application context when needed.
 */
package appkit;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {
    private static SharedPreferences prefs;

    public static String KEY_TOKEN = "token";

    public static String KEY_UPGRADE_HINTS = "upgrade_hints";

    public static String KEY_NOTIFY_AUTHORITY = "notify_authority";

    public static String getString(String key) {
        if (prefs == null) {
            prefs = modulebase.ui.activity.BaseApplication.appContext.getSharedPreferences("data", Context.MODE_PRIVATE);
        }
        // A missing key reads as the empty string.
        return prefs.getString(key, "");
    }

    public static void putValue(String key, Object value) {
        if (prefs == null) {
            prefs = modulebase.ui.activity.BaseApplication.appContext.getSharedPreferences("data", Context.MODE_PRIVATE);
        }
        // Every value is stored as text through String.valueOf, so null becomes "null". commit
        // writes synchronously, and the cached handle is then dropped.
        prefs.edit().putString(key, String.valueOf(value)).commit();
        prefs = null;
    }
}
