package BribeBex;

/**
 * A connection context that knows the JDBC connection it belongs to.
 */
interface RedisConnectionApi {
	/**
	 * The JDBC-side connection, not the Redis node connection.
	 */
	BaseConnection getConnection();
}
