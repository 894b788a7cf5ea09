package rx.disposable;

/**
 * Runs its runnable once, when first disposed.
 */
final class RunnableDisposable extends AtomicDisposable<Runnable> {

    RunnableDisposable(Runnable value) {
        super(value);
    }

    @Override
    protected void onValueDisposed(Runnable value) {
        value.run();
    }
}
