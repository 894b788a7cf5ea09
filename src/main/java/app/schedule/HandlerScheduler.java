/*
 * Runs scheduled tasks on the thread of an Android Handler. Each worker wraps a task in a
 * ScheduledRunnable and posts it as a Message whose obj is the worker. Disposing the worker
 * therefore removes all of its pending messages in one call, while disposing a single
 * ScheduledRunnable removes only its own callbacks. A throwable from a task is wrapped, reported
 * to GlobalHooks, and then passed to the running thread's uncaught-exception handler.
 */
package app.schedule;

import android.os.Handler;
import android.os.Message;

import reactive.Scheduler;

import rx.disposable.Disposable;
import rx.disposable.Disposables;

import hooks.GlobalHooks;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

final class HandlerScheduler extends Scheduler {
  private final Handler handler;

  HandlerScheduler(Handler handler) {
    this.handler = handler;
  }

  @Override public Worker createWorker() {
    return new HandlerWorker(handler);
  }

  private static final class ScheduledRunnable implements Runnable,Disposable {
    private final Handler handler;
    private final Runnable delegate;

    private volatile boolean disposed;

    ScheduledRunnable(Handler handler, Runnable delegate) {
      this.handler = handler;
      this.delegate = delegate;
    }

    @Override public void dispose() {
      disposed = true;
      // Removes any pending messages whose callback is this runnable, so a task that has not run
      // yet is dropped.
      handler.removeCallbacks(this);
    }

    @Override public void run() {
      try {
        delegate.run();
      } catch (Throwable t) {
        // The wrapper keeps the original throwable as its cause.
        IllegalStateException ie = new IllegalStateException("Fatal Exception thrown on Scheduler.", t);

        GlobalHooks.onError(ie);
        Thread thread = Thread.currentThread();
        // Hands the error to the thread's uncaught handler instead of rethrowing it into the
        // Looper.
        thread.getUncaughtExceptionHandler().uncaughtException(thread, ie);
      }
    }
  }

  private static final class HandlerWorker extends Worker {
    private final Handler handler;

    /**
     * volatile so that a dispose on another thread is seen by schedule.
     */
    private volatile boolean disposed;

    HandlerWorker(Handler handler) {
      this.handler = handler;
    }

    @Override public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
      Objects.requireNonNull(run, "run == null");
      Objects.requireNonNull(unit, "unit == null");

      // A disposed worker posts nothing and returns an empty disposable.
      if (disposed) {
        return Disposables.empty();
      }

      // The hook may wrap or replace the task before it is posted.
      run = GlobalHooks.onSchedule(run);

      ScheduledRunnable scheduled = new ScheduledRunnable(handler, run);

      // Message.obtain with a callback makes the Handler run the runnable itself when the message
      // is delivered.
      Message message = Message.obtain(handler, scheduled);
      message.obj = this; // Used as token for batch disposal of this worker's runnables.

      // Negative delays clamp to zero; for example, -5 seconds becomes 0 ms and the task is queued
      // behind messages already pending.
      handler.sendMessageDelayed(message, Math.max(0L, unit.toMillis(delay)));

      // Re-check disposed state for removing in case we were racing a call to dispose().
      if (disposed) {
        handler.removeCallbacks(scheduled);
        return Disposables.empty();
      }

      return scheduled;
    }

    @Override public void dispose() {
      disposed = true;
      // Removes every message whose obj is this worker, which covers all tasks it posted that have
      // not run yet.
      handler.removeCallbacksAndMessages(this /* token */);
    }

  }
}
