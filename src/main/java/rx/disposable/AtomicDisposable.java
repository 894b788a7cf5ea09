/*
 * Base class for disposables that own one non-null value and free it exactly once. A null value
 * marks the object as disposed.
 */
package rx.disposable;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.internal.functions.ObjectHelper;

abstract class AtomicDisposable<T> extends AtomicReference<T> implements Disposable {

    AtomicDisposable(T value) {
        super(ObjectHelper.requireNonNull(value, "value is null"));
    }

    /**
     * 是否处理回收
     */
    public final boolean isDisposed() {
        return get() == null;
    }

    @Override
    public final void dispose() {
        if (get() != null) {
            // getAndSet ensures that only one of several concurrent dispose calls sees the old
            // value.
            T old = getAndSet(null);
            if (old != null) {
                onValueDisposed(old);
            }
        }
    }

    protected abstract void onValueDisposed(T value);
}
