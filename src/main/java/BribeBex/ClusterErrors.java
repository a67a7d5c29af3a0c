package BribeBex;

/**
 * The cluster redirect behind an error, as TypeScanner reads it.
 */
final class ClusterErrors {
	private ClusterErrors() {
	}

	/** "MOVED" or "ASK", or null when the error is no redirect. */
	public static String getRedirect(DriverException e) {
		return ClusterRedirect.getRedirectType(e);
	}

	/** The "host:port" the redirect names. */
	public static String getRedirectTarget(DriverException e) {
		return ClusterRedirect.getRedirectAddress(e);
	}

	/** The first DriverException in the error or its causes, or null when there is none. */
	public static DriverException findDriverException(Throwable error) {
		for (Throwable t = error; t != null; t = t.getCause() == t ? null : t.getCause()) {
			if (t instanceof DriverException) return (DriverException) t;
		}
		return null;
	}
}
