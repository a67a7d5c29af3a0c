package BribeBex;

/**
 * A connection to one Redis node.
 */
interface RedisTransport extends ConnectionState {
	/**
	 * Whether the socket to the node is open at this moment.
	 */
	boolean isConnected();
}
