package BribeBex;

/**
 * Reads what Pipeline needs to send a failed step again out of the error: the node a cluster
 * redirect names, or the failed parts of a multi-key command.
 */
final class ErrorInspector {
	private ErrorInspector() {
	}

	/** The redirect ("MOVED" or "ASK") behind the error, or null. */
	public static String findRetryInfo(Throwable e) {
		// The first redirect found in the cause chain counts.
		for (Throwable t = e; t != null; t = t.getCause()) {
			if (t instanceof DriverException && ClusterRedirect.getRedirectType((DriverException) t) != null) {
				return ClusterRedirect.getRedirectType((DriverException) t);
			}
		}
		return null;
	}

	/** "host", "port" of the node the redirect names. */
	public static String[] getRetryLocks(Throwable e) {
		for (Throwable t = e; t != null; t = t.getCause()) {
			String address = t instanceof DriverException ? ClusterRedirect.getRedirectAddress((DriverException) t) : null;
			if (address != null) {
				int colon = address.lastIndexOf(':');
				return new String[] { address.substring(0, colon), address.substring(colon + 1) };
			}
		}
		return null;
	}

	public static PartialFailureException findBatchFailures(Throwable e) {
		for (Throwable t = e; t != null; t = t.getCause()) {
			// The nearest PartialFailureException in the chain is used.
			if (t instanceof PartialFailureException) return (PartialFailureException) t;
		}
		return null;
	}

	/** Moves to the next failed part; false when none is left. */
	public static boolean hasNextFailure(Throwable e) {
		// Each call moves the failure cursor forward, so call it once per failed part.
		PartialFailureException failures = findBatchFailures(e);
		return failures != null && failures.next();
	}

	public static String[] getFailureParams(Throwable e) {
		// A PartialFailureException must be in the chain, as it is after hasNextFailure returned
		// true. Without one this throws NullPointerException.
		return findBatchFailures(e).params();
	}

	public static String[] getFailureLocks(Throwable e) {
		return findBatchFailures(e).locks();
	}
}
