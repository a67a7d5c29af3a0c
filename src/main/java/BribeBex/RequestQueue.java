package BribeBex;

import java.util.ArrayDeque;

/**
 * Requests of one session (a SortKey) waiting, in order, for the workers of a named pool to take
 * them; flush() drops the ones not taken yet.
 */
class RequestQueue<T> {
	private final ArrayDeque<T> waiting = new ArrayDeque<T>();

	/**
	 * The pool, owner and config are not kept.
	 */
	protected RequestQueue(String pool, SortKey owner, ConnectionConfig config) {
	}

	public synchronized void enqueue(T request) {
		waiting.add(request);
		// Wakes threads waiting on this queue's monitor. take itself never waits.
		notifyAll();
	}

	/** The oldest waiting request, removed; null when none waits. */
	public synchronized T take() {
		// Returns null instead of blocking when the queue is empty.
		return waiting.poll();
	}

	public synchronized void flush() {
		waiting.clear();
	}

}
