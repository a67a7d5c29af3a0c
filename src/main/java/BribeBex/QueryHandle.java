package BribeBex;

/**
 * A query prepared on a table of a DataStore; it reads the table until it is closed.
 */
public class QueryHandle {
	private boolean closed;

	QueryHandle(TableRef table) {
	}

	public boolean isClosed() {
		return closed;
	}

	/**
	 * Closing again only sets the flag again.
	 */
	public void close() {
		closed = true;
	}
}
