package subjects;

import io.reactivex.subjects.Subject;
import observables.EventObservable;

/**
 * A stream that events are emitted into.
 */
public class EventSubject<T> extends EventObservable<T> {
    private final Subject<T> subject;

    EventSubject(Subject<T> subject) {
        super(subject);
        this.subject = subject;
    }

    public boolean hasObservers() {
        return subject.hasObservers();
    }

    public void emit(T value) {
        subject.onNext(value);
    }

    /** The events that are instances of the class. */
    public <U> EventObservable<U> ofType(Class<U> type) {
        return new EventObservable<U>(subject.ofType(type)) {
        };
    }
}
