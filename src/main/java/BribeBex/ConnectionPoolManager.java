package BribeBex;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The driver's own connection pools (UseConnectionPooling), one per pool key. A pool keeps the
 * open processors (a RedisConnection3 session with its sockets) that closed connections gave back;
 * at most PoolMaxSize are open at once, an open waits up to PoolWaitTime seconds for one, and idle
 * ones are closed after PoolIdleTimeout seconds while more than PoolMinSize are open. Closing a
 * pool closes its idle processors, and those still in use when they come back.
 */
public final class ConnectionPoolManager {
	private static final ConnectionPoolManager instance = new ConnectionPoolManager();
	private final Map<String, Pool> pools = new HashMap<String, Pool>();
	private ScheduledExecutorService reaper;

	public static ConnectionPoolManager getInstance() {
		return instance;
	}

	/** The pool of one key; its sizes and times come from the connection that made it. */
	static final class Pool {
		private final int minSize;
		private final int maxSize;
		private final long idleMillis;
		/** Idle processors, the most recently returned first, with the time they came back. */
		private final ArrayDeque<Object[]> idle = new ArrayDeque<Object[]>();
		/** Processors of this pool that are open: idle, in use, or being opened. */
		private int open;
		private boolean closed;

		Pool(ConnectionProperties properties) {
			// PoolMinSize is at least 0 and PoolMaxSize at least 1, so a pool can always hand out
			// one processor.
			this.minSize = Math.max(0, Settings.toInt(properties.get("PoolMinSize"), 1));
			this.maxSize = Math.max(1, Settings.toInt(properties.get("PoolMaxSize"), 100));
			// Seconds to milliseconds, e.g. the default 60 gives 60000; 0 or less turns expiry off
			// (see takeExpired).
			this.idleMillis = Settings.toInt(properties.get("PoolIdleTimeout"), 60) * 1000L;
		}

		/** Takes back a processor that a closed connection used; a closed pool closes it. */
		void giveBack(QueryProcessor processor) throws Exception {
			synchronized (this) {
				if (!closed) {
					// Added at the front and taken from the front by acquire, so the freshest is
					// reused and the oldest age out at the back.
					idle.addFirst(new Object[] { processor, Long.valueOf(System.currentTimeMillis()) });
					notifyAll();
					return;
				}
			}
			// Closed outside the pool's lock so that a slow socket close does not block waiters.
			discard(processor);
		}

		/** Closes a processor of this pool (or gives up the room kept for one, when null). */
		void discard(QueryProcessor processor) throws Exception {
			synchronized (this) {
				// Each discard balances one open counted by acquire; notifyAll wakes waiters that
				// may now have room.
				open--;
				notifyAll();
			}
			if (processor != null) processor.close();
		}

		/** Idle processors past the idle timeout, above the minimum size, taken out of the pool. */
		private synchronized List<QueryProcessor> takeExpired(long now) {
			List<QueryProcessor> expired = new ArrayList<QueryProcessor>();
			// Stops at minSize: with PoolMinSize 1, one open processor and three expired idle
			// ones, two are closed and one stays.
			while (idleMillis > 0 && !idle.isEmpty() && open > minSize
					&& ((Long) idle.peekLast()[1]).longValue() + idleMillis <= now) {
				expired.add((QueryProcessor) idle.pollLast()[0]);
				open--;
			}
			if (!expired.isEmpty()) notifyAll();
			return expired;
		}

		private synchronized List<QueryProcessor> close() {
			closed = true;
			List<QueryProcessor> all = new ArrayList<QueryProcessor>();
			// Only idle processors are counted down here; each one in use is counted down when
			// giveBack discards it.
			while (!idle.isEmpty()) {
				all.add((QueryProcessor) idle.pollFirst()[0]);
				open--;
			}
			notifyAll();
			return all;
		}
	}

	/** What acquire gives: the pool, and an idle processor of it, or null when room was kept for a new one. */
	static final class Lease {
		final Pool pool;
		final QueryProcessor processor;

		Lease(Pool pool, QueryProcessor processor) {
			this.pool = pool;
			this.processor = processor;
		}
	}

	/**
	 * Takes an idle processor of the key's pool, or keeps room for a new one; when PoolMaxSize are
	 * open, waits up to PoolWaitTime seconds for one to come back, then fails.
	 */
	Lease acquire(String key, ConnectionProperties properties) throws DriverException {
		int waitSeconds = Settings.toInt(properties.get("PoolWaitTime"), 60);
		// One deadline for all rounds, so a pool closed mid-wait does not restart the wait; a
		// negative PoolWaitTime counts as 0 and fails at once when the pool is full.
		long deadline = System.currentTimeMillis() + Math.max(0, waitSeconds) * 1000L;
		while (true) {
			Pool pool;
			synchronized (this) {
				pool = pools.get(key);
				if (pool == null) {
					// The first connection with this key fixes the pool's sizes and timeouts.
					pool = new Pool(properties);
					pools.put(key, pool);
					startReaper();
				}
			}
			synchronized (pool) {
				while (!pool.closed) {
					if (!pool.idle.isEmpty()) {
						return new Lease(pool, (QueryProcessor) pool.idle.pollFirst()[0]);
					}
					if (pool.open < pool.maxSize) {
						pool.open++;
						return new Lease(pool, null);
					}
					long left = deadline - System.currentTimeMillis();
					if (left <= 0) {
						throw ErrorFactory2.create(new MessageException(Settings.format(
								"Timed out after {0} seconds waiting for a connection of the pool: all {1} are in use.",
								new Object[] { Integer.valueOf(waitSeconds), Integer.valueOf(pool.maxSize) })));
					}
					try {
						// Woken by giveBack, discard, expiry or close; the loop checks again,
						// which also covers spurious wakeups.
						pool.wait(left);
					} catch (InterruptedException e) {
						// Keeps the interrupt set for the caller.
						Thread.currentThread().interrupt();
						throw ErrorFactory2.create(new MessageException("Interrupted while waiting for a connection of the pool."));
					}
				}
			}
			// The pool was closed while waiting: the next round uses the key's new pool.
		}
	}

	private synchronized void startReaper() {
		if (reaper != null) return;
		// A daemon thread, so the reaper never keeps the JVM running.
		reaper = Executors.newSingleThreadScheduledExecutor(r -> {
			Thread thread = new Thread(r, "Redis connection pool reaper");
			thread.setDaemon(true);
			return thread;
		});
		// Checks every second, starting one second after the first pool is made.
		reaper.scheduleWithFixedDelay(this::closeExpired, 1, 1, TimeUnit.SECONDS);
	}

	/** Closes the idle processors that are past their pool's PoolIdleTimeout. */
	void closeExpired() {
		List<Pool> all;
		synchronized (this) {
			// A copy, so sockets are closed without holding the manager's lock.
			all = new ArrayList<Pool>(pools.values());
		}
		long now = System.currentTimeMillis();
		for (Pool pool : all) {
			for (QueryProcessor processor : pool.takeExpired(now)) {
				try {
					processor.close();
				} catch (Exception e) {
					// An idle socket that fails to close has no one to report to.
				}
			}
		}
	}

	/** Closes the idle processors of the key's pool; those in use are closed when they come back. */
	public void closePool(String key) throws Exception {
		Pool pool;
		synchronized (this) {
			// A null key closes nothing.
			pool = key == null ? null : pools.remove(key);
		}
		if (pool == null) return;
		// Every idle processor is closed even when one fails; the first error is thrown
		// afterwards.
		Exception first = null;
		for (QueryProcessor processor : pool.close()) {
			try {
				processor.close();
			} catch (Exception e) {
				if (first == null) first = e;
			}
		}
		if (first != null) throw first;
	}

	public void closeAllPools() throws Exception {
		List<String> keys;
		synchronized (this) {
			keys = new ArrayList<String>(pools.keySet());
		}
		Exception first = null;
		for (String key : keys) {
			try {
				closePool(key);
			} catch (Exception e) {
				if (first == null) first = e;
			}
		}
		if (first != null) throw first;
	}
}
