package BribeBex;

/**
 * A parsed query ready to run on a connection, with its timeout in seconds (0 for none).
 */
public class QueryCommand {
	private final ParsedQuery query;
	/**
	 * Starts at 0, meaning no timeout, until setTimeout is called.
	 */
	private int timeout;

	public QueryCommand(ConnectionProperties properties, ParsedQuery query) {
		this.query = query;
	}

	public ParsedQuery getQuery() {
		return query;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
}
