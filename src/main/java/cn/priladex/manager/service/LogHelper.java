package cn.priladex.manager.service;

import android.util.Log;

/**
 * The meeting's setup log: lines are appended, printed to the Android log as they come, and kept
 * until the buffer is cleared.
 */
public class LogHelper {
    private static final LogHelper INSTANCE = new LogHelper();
    private final StringBuilder buffer = new StringBuilder();
    private int printed;

    public static LogHelper getInstance() {
        return INSTANCE;
    }

    public synchronized LogHelper appendLog(String line) {
        buffer.append(line).append('\n');
        return this;
    }

    public synchronized LogHelper printLog() {
        if (printed < buffer.length()) {
            Log.i("AVDManager", buffer.substring(printed));
            printed = buffer.length();
        }
        return this;
    }

    public synchronized void logBufferClear() {
        buffer.setLength(0);
        printed = 0;
    }
}
