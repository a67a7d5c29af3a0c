package BribeBex;

import java.util.ArrayDeque;

/**
 * First-in first-out queue of received packets; callers synchronize.
 */
class PacketQueue<T> {
	/**
	 * The queue is not synchronized itself. ArrayDeque refuses null, so a null from take() always
	 * means the queue is empty.
	 */
	private final ArrayDeque<T> items = new ArrayDeque<T>();

	public void add(T item) {
		items.add(item);
	}

	/** The oldest packet, removed from the queue; null when empty. */
	public T take() {
		return items.poll();
	}

	public int size() {
		return items.size();
	}
}
