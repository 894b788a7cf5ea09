package reactive;

import java.util.concurrent.TimeUnit;

import rx.disposable.Disposable;

/**
 * Runs work on some thread; each Worker runs its own work in order.
 */
public abstract class Scheduler {

    public abstract Worker createWorker();

    public abstract static class Worker implements Disposable {

        public abstract Disposable schedule(Runnable run, long delay, TimeUnit unit);
    }
}
