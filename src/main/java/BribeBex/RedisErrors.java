package BribeBex;

/**
 * Errors of a multi-key command in a cluster: a key that moved to another node fails only part of
 * the command.
 */
final class RedisErrors {
	private RedisErrors() {
	}

	/** The error when it only failed part of a command (a cluster redirect), else null. */
	public static DriverException asPartialFailure(DriverException e) {
		// Hands back the same instance rather than a wrapper. Null means the error is not a
		// redirect.
		return ClusterRedirect.getRedirectType(e) != null ? e : null;
	}

	public static PartialFailureException partialFailure() {
		return new PartialFailureException("The command failed for some of its keys.");
	}
}
