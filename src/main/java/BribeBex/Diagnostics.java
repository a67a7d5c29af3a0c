package BribeBex;

/**
 * Notes failures that are handled where they happen: an interrupt is kept set on the thread.
 */
final class Diagnostics {
	private Diagnostics() {
	}

	public static void report(Throwable error) {
		// Catching InterruptedException clears the flag, so it is set again here for callers to
		// see. Other errors are dropped.
		if (error instanceof InterruptedException) Thread.currentThread().interrupt();
	}
}
