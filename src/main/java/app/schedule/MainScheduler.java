/*
 * Provides the scheduler for the Android main thread. The HandlerScheduler on the main Looper
 * lives in a holder class and is passed to the init hook through a Callable; mainThread then
 * passes it through a second hook on every call.
 */
package app.schedule;

import android.os.Handler;
import android.os.Looper;

import reactive.Scheduler;

import schedulerhooks.MainThreadHooks;

import java.util.concurrent.Callable;

public final class MainScheduler {
  private static final Scheduler scheduler = MainThreadHooks.initMainThreadScheduler(new Callable<Scheduler>() {
    @Override
    public Scheduler call() throws Exception {
      return MainSchedulerHolder.scheduler;
    }
  });

  public static Scheduler mainThread() {
    return MainThreadHooks.onMainThreadScheduler(scheduler);
  }

  private static final class MainSchedulerHolder {
    /**
     * Created on first use of the holder class, which class initialization makes happen once.
     */
    static final Scheduler scheduler = new HandlerScheduler(new Handler(Looper.getMainLooper()));
  }

}
