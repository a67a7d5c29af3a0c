package BribeBex;

/**
 * The errors of a query that ran out of time.
 */
final class QueryErrors {
	private QueryErrors() {
	}

	public static ConnectionException timeout(String message) {
		// The code is the text "timeout", which callers can match on.
		return new ConnectionException("timeout", message);
	}
}
