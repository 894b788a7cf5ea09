package video;

import android.util.Log;

/**
 * A switchable log of what the media pages open.
 */
public class LogBuilder {
    private static final LogBuilder INSTANCE = new LogBuilder();
    private boolean enabled;
    private boolean pending;

    public static LogBuilder getInstance() {
        return INSTANCE;
    }

    /** The switch takes effect on apply(). */
    public LogBuilder setEnabled(boolean enabled) {
        pending = enabled;
        return this;
    }

    public void apply() {
        enabled = pending;
    }

    public void record(String tag, String message) {
        if (enabled) {
            Log.d("media" + tag, String.valueOf(message));
        }
    }
}
