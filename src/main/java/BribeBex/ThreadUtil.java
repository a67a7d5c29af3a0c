package BribeBex;

/**
 * Waiting and signalling on a lock object, for code that already holds the lock.
 */
final class ThreadUtil {
	private ThreadUtil() {
	}

	public static void signalAll(Object lock) {
		// notifyAll needs the monitor; re-entering a lock the caller already holds is allowed.
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	/** Waits on the lock at most millis ms; an interrupt ends the wait with an error. */
	public static void waitOn(Object lock, int millis) throws DriverException {
		synchronized (lock) {
			try {
				lock.wait(millis);
			} catch (InterruptedException e) {
				// The interrupt flag is restored before throwing, so callers can still see it.
				Thread.currentThread().interrupt();
				throw new CancelledException("The wait was interrupted.");
			}
		}
	}

	public static Thread currentThread() {
		return Thread.currentThread();
	}
}
