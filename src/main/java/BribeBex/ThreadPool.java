package BribeBex;

/**
 * Makes the threads the driver runs work on; DEFAULT makes plain threads named "driver-<n>".
 */
class ThreadPool {
	public static final ThreadPool DEFAULT = new ThreadPool("driver-");

	private final String prefix;
	private int count;

	ThreadPool(String prefix) {
		this.prefix = prefix;
	}

	public synchronized Thread newThread(Runnable task) {
		// Counts from 1 under the lock, so names are unique per pool: driver-1, driver-2.
		return new Thread(task, prefix + (++count));
	}
}
