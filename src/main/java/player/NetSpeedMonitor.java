/*
 * Reads the app's received bytes from TrafficStats and divides their growth since the previous
 * call by the time elapsed; the constructor takes the first sample.
 */
package player;

import android.content.Context;
import android.net.TrafficStats;
import android.os.SystemClock;

/**
 * The app's download speed, in kb/s, since it was last asked.
 */
public class NetSpeedMonitor {
    private final int uid;
    private long lastBytes;
    private long lastTime;

    public NetSpeedMonitor(Context context) {
        uid = context.getApplicationInfo().uid;
        lastBytes = bytes();
        lastTime = SystemClock.elapsedRealtime();
    }

    private long bytes() {
        long received = TrafficStats.getUidRxBytes(uid);
        return received == TrafficStats.UNSUPPORTED ? 0 : received;
    }

    public long getSpeed() {
        long now = SystemClock.elapsedRealtime();
        long received = bytes();
        // Example: 512000 bytes over 500 ms gives 512000 * 1000 / 500 / 1024 = 1000 kb/s; no
        // elapsed time gives 0.
        long speed = now > lastTime ? (received - lastBytes) * 1000 / (now - lastTime) / 1024 : 0;
        lastBytes = received;
        lastTime = now;
        return speed;
    }
}
