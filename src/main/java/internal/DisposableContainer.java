package internal;

import rx.disposable.Disposable;

public interface DisposableContainer {

    /** Adds the disposable, or disposes it when the container is already disposed. */
    boolean add(Disposable disposable);

    /** Removes the disposable without disposing it. */
    boolean remove(Disposable disposable);

    /** Removes the disposable and disposes it. */
    boolean delete(Disposable disposable);
}
