package cn.priladex.manager.util;

import android.util.Log;

import subjects.EventSubject;
import subjects.PublishEventSubject;

/**
 * Event bus backed by a serialized subject.
 */
public class RxBus {
	/**
	 * One shared subject; serialized so posts from different threads are emitted one after
	 * another.
	 */
	private final EventSubject<Object> mBus = PublishEventSubject.create()
			.serialized();

	public static RxBus getInstance() {
		return Holder.BUS;
	}

	private static class Holder {
		private static final RxBus BUS = new RxBus();
	}

	private RxBus() {
	}

	/**
	 * Provide if there is a subscribers.
	 */
	public boolean hasSubscribers() {
		return mBus.hasObservers();
	}

	/**
	 * Post a object.
	 * 
	 * @param object the event to post; null is ignored
	 */
	public void post(Object object) {
		// A null post is dropped before emit, with only a log warning.
		if (object == null) {
			Log.w("RxBus", "RxBus.post(obj) param is null!");
			return;
		}
		mBus.emit(object);
	}

	/**
	 * Get an Observable for given type(classType).
	 * <p>
	 * 监听RxBus
	 * 
	 * @param classType type of events to receive
	 * @param <T> event type
	 */
	public <T> observables.EventObservable<T> toObservable(Class<T> classType) {
		// Delivers only posted objects that match classType.
		return mBus.ofType(classType);
	}

	/**
	 * Get an Observable for all objects.
	 */
	public observables.EventObservable<Object> toObservable() {
		// Returns the subject itself, so subscribers receive every posted object.
		return mBus;
	}
}
