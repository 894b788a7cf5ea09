package internal;

import rx.disposable.Disposable;

/**
 * A disposable with nothing to dispose.
 */
public enum EmptyDisposable implements Disposable {
    INSTANCE;

    @Override
    public void dispose() {
    }
}
