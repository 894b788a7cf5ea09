package com.app;

import org.robolectric.shadows.ShadowLooper;

/**
 * Runs the main looper until the condition holds (work from other threads arrives there).
 */
public class Wait {

    public static void until(Condition condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.holds()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    public interface Condition {
        boolean holds();
    }
}
