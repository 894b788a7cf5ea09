/*
 * Lazily creates one daemon Timer shared by all repeated tasks. release cancels it together with
 * every scheduled task, and the next cyclePostTask starts a fresh one.
 */
package cn.priladex.manager.util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * One timer for repeated tasks, until released.
 */
public class MyTimer {
    private static Timer timer;

    public static synchronized void cyclePostTask(TimerTask task, long delay, long period) {
        if (timer == null) {
            // Daemon, so the timer thread does not keep the process alive.
            timer = new Timer("MyTimer", true);
        }
        timer.schedule(task, delay, period);
    }

    public static synchronized void release() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
