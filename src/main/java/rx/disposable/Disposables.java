package rx.disposable;

import io.reactivex.internal.functions.ObjectHelper;
import internal.EmptyDisposable;

public final class Disposables {

    /**
     * 返回空disposable
     * Returns a no-op Disposable instance.
     * @return a Disposable instance that does nothing when its dispose method is called
     */
    public static Disposable empty() {
        // A shared stateless instance; disposing it has no effect.
        return EmptyDisposable.INSTANCE;
    }

    /**
     * Construct a Disposable by wrapping a Runnable.
     *
     * @param run the Runnable to wrap
     * @return the new Disposable instance
     */
    public static Disposable fromRunnable(Runnable run) {
        // Null is rejected here rather than surfacing later when dispose runs.
        ObjectHelper.requireNonNull(run, "run is null");
        return new RunnableDisposable(run);
    }
}
