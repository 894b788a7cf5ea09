/*
 * Wraps an RxJava Observable so that callers subscribe with a ThrowingConsumer and get back this
 * code's own Disposable type instead of RxJava's. Subclasses supply the source through the
 * protected constructor.
 */
package observables;

import functional.ThrowingConsumer;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import rx.disposable.Disposable;

/**
 * A stream of events; each subscriber gets them on the thread that emits them.
 */
public class EventObservable<T> {
    protected final Observable<T> source;

    protected EventObservable(Observable<T> source) {
        this.source = source;
    }

    public Disposable subscribe(final ThrowingConsumer<? super T> consumer) {
        final io.reactivex.disposables.Disposable subscription = source.subscribe(new Consumer<T>() {
            @Override
            public void accept(T t) throws Exception {
                consumer.accept(t);
            }
        });
        // Disposing the returned handle disposes the underlying RxJava subscription.
        return new Disposable() {
            @Override
            public void dispose() {
                subscription.dispose();
            }
        };
    }
}
