package BribeBex;

/**
 * A query prepared on a table of a DataStore; it reads the table until it is closed.
 */
public class QueryHandle {
	private final TableRef table;
	private boolean closed;

	QueryHandle(TableRef table) {
		this.table = table;
	}

	public boolean isClosed() {
		return closed;
	}

	public void close() {
		closed = true;
	}
}
