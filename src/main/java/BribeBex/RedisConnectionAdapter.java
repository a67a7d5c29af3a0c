package BribeBex;

/**
 * Puts a RedisDataConnection into a connection's processor chain.
 */
public class RedisConnectionAdapter implements QueryProcessor {
	private final RedisDataConnection connection;

	public RedisConnectionAdapter(ConnectionContext context, RedisDataConnection connection) {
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
