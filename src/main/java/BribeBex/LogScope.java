package BribeBex;

/**
 * A logging scope of the current thread: open enters it, close leaves it; depth tells how many
 * scopes the thread is in.
 */
final class LogScope implements AutoCloseable {
	/**
	 * One int[1] per thread lets the depth change in place without another set call.
	 */
	private static final ThreadLocal<int[]> DEPTH = ThreadLocal.withInitial(() -> new int[1]);
	private boolean closed;

	private LogScope() {
		DEPTH.get()[0]++;
	}

	public static LogScope open() {
		return new LogScope();
	}

	@Override
	public void close() {
		// A second close does nothing, so the depth drops only once per scope.
		if (!closed) {
			closed = true;
			DEPTH.get()[0]--;
		}
	}
}
