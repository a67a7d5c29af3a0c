package BribeBex;

/**
 * Reads the cluster redirects "MOVED slot host:port" and "ASK slot host:port" out of an error.
 */
final class ClusterRedirect {
	private ClusterRedirect() {
	}

	/** "MOVED", "ASK", or null when the error is no redirect. */
	public static String getRedirectType(DriverException e) {
		String[] parts = parts(e);
		if (parts.length == 3 && ("MOVED".equals(parts[0]) || "ASK".equals(parts[0]))) return parts[0];
		return null;
	}

	/** The "host:port" the redirect names, or null. */
	public static String getRedirectAddress(DriverException e) {
		return getRedirectType(e) == null ? null : parts(e)[2];
	}

	private static String[] parts(Throwable e) {
		String message = e == null ? null : e.getMessage();
		// Trims, then splits on runs of spaces; a null error or message gives no parts.
		return message == null ? new String[0] : message.trim().split(" +");
	}
}
