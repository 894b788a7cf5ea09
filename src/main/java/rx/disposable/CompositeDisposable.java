package rx.disposable;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import internal.DisposableContainer;
import io.reactivex.internal.util.OpenHashSet;
import io.reactivex.internal.util.ExceptionHelper;

/**
 * Thread-safe container. Once disposed, anything added afterwards is disposed immediately.
 */
public final class CompositeDisposable implements Disposable, DisposableContainer {

    /**
     * Set holding the disposables.
     */
    OpenHashSet<Disposable> disposables;

    /**
     * Indicates this container has been disposed/closed.
     */
    volatile boolean disposed;

    /**
     * Constructs an empty CompositeDisposable.
     */
    public CompositeDisposable() {
    }

    /**
     * Adds a disposable to this container or disposes the disposable if the container has been disposed.
     *
     * @param disposable the disposable to add
     * @return true if successful, false if this container has been disposed
     */
    @Override
    public boolean add(Disposable disposable) {
        ObjectHelper.requireNonNull(disposable, "d is null");
        // The volatile read is a lock-free fast path. It is checked again under the lock because
        // dispose may run concurrently.
        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    OpenHashSet<Disposable> s = disposables;
                    if (s == null) {
                        // The set is created lazily, so an unused container allocates nothing.
                        s = new OpenHashSet<>();
                        disposables = s;
                    }
                    s.add(disposable);
                    return true;
                }
            }
        }
        // Reached only after disposal. The item is disposed here so it is not left held by a
        // closed container.
        disposable.dispose();
        return false;
    }

    /**
     * 从容器中移除，但不dispose处理， 移除成功返回true，否则返回false
     * Removes the disposable without calling {@link Disposable#dispose()} if it is a member of this container.
     *
     * @param disposable the disposable to remove
     * @return true if the Disposable was a member of the container
     */
    @Override
    public boolean remove(Disposable disposable) {
        ObjectHelper.requireNonNull(disposable, "Disposable item is null");
        if (disposed) {
            return false;
        }
        synchronized (this) {
            if (disposed) {
                return false;
            }

            OpenHashSet<Disposable> set = disposables;
            if (set == null || !set.remove(disposable)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 移除并dispose处理
     * Removes and disposes the disposable if it is a member of this container.
     *
     * @param disposable the disposable to remove and dispose
     * @return true if the Disposable was a member of the container
     */
    @Override
    public boolean delete(Disposable disposable) {
        // Disposed outside the lock, only if it was actually a member.
        if (remove(disposable)) {
            disposable.dispose();
            return true;
        }
        return false;
    }

    /**
     * Dispose and remove all disposables contained by this CompositeDisposable but
     * leaves the CompositeDisposable open for further disposables.
     */
    public void clear() {
        if (disposed) {
            return;
        }

        OpenHashSet<Disposable> set;
        synchronized (this) {
            if (disposed) {
                return;
            }
            // The set is swapped out under the lock and disposed outside it, so dispose callbacks
            // never run while holding this lock. Unlike dispose, clear leaves the container
            // usable.
            set = disposables;
            disposables = null;
        }

        disposeAll(set);
    }

    @Override
    public void dispose() {
        if (disposed) {
            return;
        }

        OpenHashSet<Disposable> set;
        synchronized (this) {
            if (disposed) {
                return;
            }

            // Set inside the lock before the swap, so a racing add either lands in the old set or
            // disposes its item.
            disposed = true;
            set = disposables;
            disposables = null;
        }

        disposeAll(set);
    }

    /**
     * 处理回收set
     */
    void disposeAll(OpenHashSet<Disposable> set) {
        if (set == null) {
            return;
        }
        List<Throwable> errors = null;
        // Only Disposable entries are disposed; anything else returned by keys() is skipped.
        for (Object o : set.keys()) {
            if (o instanceof Disposable) {
                try {
                    ((Disposable) o).dispose();
                } catch (Throwable ex) {
                    // A fatal error is thrown at once and leaves the remaining items undisposed.
                    // Other errors are collected.
                    Exceptions.throwIfFatal(ex);
                    if (errors == null) {
                        errors = new ArrayList<>();
                    }
                    errors.add(ex);
                }
            }
        }

        if (errors != null) {
            // Every item has been tried by now. A single error is rethrown on its own, and several
            // go into one CompositeException.
            if (errors.size() == 1) {
                throw ExceptionHelper.wrapOrThrow(errors.get(0));
            }
            throw new CompositeException(errors);
        }
    }


    /**
     * Returns true if this container has been disposed.
     *
     * @return true if this container has been disposed
     */
    public boolean isDisposed() {
        // Becomes true only through dispose, never through clear.
        return disposed;
    }

}
