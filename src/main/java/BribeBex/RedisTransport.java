package BribeBex;

/**
 * A connection to one Redis node.
 */
interface RedisTransport {
	boolean isConnected();
}
