package BribeBex;

/**
 * A layer of the data access chain of a connection; getParent gives the layer it works on, down
 * to the RedisConnection3 that talks to the server.
 */
public interface DataAccess {
	/**
	 * DataConnection answers with its inner connection, which is null at the bottom.
	 */
	DataAccess getParent() throws Exception;
}
