package BribeBex;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests of a SortKey waiting to be sent to the node group: flush sends each one, in order, on
 * the node named by the pool (the main node when the group has none of that name) and tells the
 * tracker; an error is recorded on the tracker and ends the flush.
 */
abstract class RequestQueue<T> {
	protected final String pool;
	protected final SortKey tracker;
	protected final RowLock lock;
	private final List<T> pending = new ArrayList<T>();

	protected RequestQueue(String pool, SortKey tracker, RowLock lock) {
		this.pool = pool;
		this.tracker = tracker;
		this.lock = lock;
	}

	public synchronized void enqueue(T request) {
		pending.add(request);
	}

	public void flush() {
		List<T> run;
		synchronized (this) {
			run = new ArrayList<T>(pending);
			pending.clear();
		}
		for (T request : run) {
			try {
				process(request);
			} catch (DriverException e) {
				tracker.setFailure(DataProviderException.of(e));
				return;
			}
		}
	}

	protected ResponseReader send(CompositeStatement statement) throws DriverException {
		RedisConnection2 node = pool == null ? null : lock.getNodeByName(pool);
		if (node == null) node = lock.getMainNode();
		if (node == null) {
			throw ErrorFactory2.create(new MessageException("No node to send the request to."));
		}
		return node.sendCommand(statement);
	}

	protected abstract void process(T request) throws DriverException;
}
