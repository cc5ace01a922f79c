package Util.Swing;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;

/**
 * List of listeners held by weak references: a listener that nothing else holds any more is
 * dropped from the list.
 */
public class WeakEventListenerList<T> {

	private final List<WeakReference<T>> _listeners = new ArrayList<>();

	public synchronized void addListener(T listener) {
		// A null listener is ignored. A listener equal to one held already is not added again.
		if (listener != null && !getListeners().contains(listener))
			_listeners.add(new WeakReference<>(listener));
	}

	public synchronized void removeListener(T listener) {
		// Listeners are matched by identity. References already cleared are dropped at the same
		// time.
		_listeners.removeIf(ref -> ref.get() == null || ref.get() == listener);
	}

	/**
	 * The listeners still held, in the order they were added.
	 */
	public synchronized Collection<T> getListeners() {
		final List<T> listeners = new ArrayList<>();
		// This drops the listeners that have been collected.
		_listeners.removeIf(ref -> ref.get() == null);
		for (WeakReference<T> ref : _listeners) {
			final T listener = ref.get();
			if (listener != null)
				listeners.add(listener);
		}
		return listeners;
	}

	/**
	 * Gives the event to each listener; a listener added or removed meanwhile does not change this
	 * round.
	 */
	public void fireEvent(Consumer<T> event) {
		// There is no lock here: the listeners run outside it, on the copy.
		for (T listener : getListeners())
			event.accept(listener);
	}
}
