package BribeBex;

/**
 * A flag a running query or call is cancelled through: cancel sets it, isCancelled reads it.
 */
public class CancellationToken {
	/**
	 * Volatile, so a cancel made on another thread is seen by the thread running the call.
	 */
	private volatile boolean cancelled;

	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
