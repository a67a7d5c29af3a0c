package BribeBex;

/**
 * Whether the connection a reply is read from is still open.
 */
interface ConnectionState {
	/**
	 * True while the connection can still be read from.
	 */
	boolean isConnected();
}
