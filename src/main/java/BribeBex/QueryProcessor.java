package BribeBex;

/**
 * The top of a connection's data access chain, as RedisConnectorRegistry.createPipeline builds it.
 */
public interface QueryProcessor extends DataAccess {
	/**
	 * open, testConnection and close are the lifecycle calls beyond plain data access.
	 */
	void open() throws Exception;

	void testConnection() throws Exception;

	void close() throws Exception;
}
