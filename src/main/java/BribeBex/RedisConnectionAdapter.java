/*
 * Wraps a RedisConnection3 as a QueryProcessor, passing open, testConnection and close straight
 * through to it and reporting it as the parent data access.
 */
package BribeBex;

/**
 * Puts a RedisConnection3 into a connection's processor chain.
 */
public class RedisConnectionAdapter implements QueryProcessor {
	private final RedisConnection3 connection;

	/**
	 * The context argument is not stored; only the connection is kept.
	 */
	public RedisConnectionAdapter(ConnectionContext context, RedisConnection3 connection) {
		this.connection = connection;
	}

	@Override
	public DataAccess getParent() {
		return connection;
	}

	@Override
	public void open() throws Exception {
		connection.open();
	}

	@Override
	public void testConnection() throws Exception {
		connection.testConnection();
	}

	@Override
	public void close() throws Exception {
		connection.close();
	}
}
