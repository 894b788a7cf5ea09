/*
 * Both hooks pass the scheduler straight through: initMainThreadScheduler builds it from a
 * Callable, and onMainThreadScheduler returns the one it is given unchanged.
 */
package schedulerhooks;

import java.util.concurrent.Callable;

import reactive.Scheduler;

/**
 * Where the main-thread scheduler is made and handed out.
 */
public class MainThreadHooks {

    public static Scheduler initMainThreadScheduler(Callable<Scheduler> scheduler) {
        try {
            return scheduler.call();
        } catch (Exception e) {
            // Any exception from the Callable, checked ones included, leaves as an unchecked
            // exception with the original as its cause.
            throw new IllegalStateException(e);
        }
    }

    public static Scheduler onMainThreadScheduler(Scheduler scheduler) {
        return scheduler;
    }
}
