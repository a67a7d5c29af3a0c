package BribeBex;

/**
 * The cluster redirect behind an error, as TypeScanner reads it.
 */
final class ClusterErrors {
	private ClusterErrors() {
	}

	/** The DriverException the error is or was caused by, or null. */
	public static DriverException findDriverException(Throwable e) {
		// The chain is searched from the error itself, and the first DriverException found is
		// returned.
		for (Throwable cause = e; cause != null; cause = cause.getCause()) {
			if (cause instanceof DriverException) return (DriverException) cause;
			// Stops at a cause that is its own cause, so that chain cannot loop.
			if (cause.getCause() == cause) break;
		}
		return null;
	}

	/** "MOVED" or "ASK", or null when the error is no redirect. */
	public static String getRedirect(DriverException e) {
		return ClusterRedirect.getRedirectType(e);
	}

	/** The "host:port" the redirect names. */
	public static String getRedirectTarget(DriverException e) {
		return ClusterRedirect.getRedirectAddress(e);
	}
}
