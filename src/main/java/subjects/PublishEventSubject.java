package subjects;

import io.reactivex.subjects.PublishSubject;

/**
 * Hands each event to those subscribed when it is emitted.
 */
public class PublishEventSubject<T> extends EventSubject<T> {
    private final PublishSubject<T> subject;

    private PublishEventSubject(PublishSubject<T> subject) {
        super(subject);
        this.subject = subject;
    }

    public static <T> PublishEventSubject<T> create() {
        return new PublishEventSubject<>(PublishSubject.<T>create());
    }

    /** The same subject, safe to emit into from several threads. */
    public EventSubject<T> serialized() {
        return new EventSubject<>(subject.toSerialized());
    }
}
