package BribeBex;

/**
 * The request a reply byte queue (ScanCursor) receives for: its deadline, whether its replies are
 * all in, and a way to give up on the rest.
 */
interface QueryRequest {
	/** Absolute deadline in epoch milliseconds, or a value not above zero for none. */
	long getTimeout2();

	/** Gives up the replies still owed. */
	void advance2() throws ConnectionException;

	/**
	 * True once every reply owed to the request has arrived.
	 */
	boolean isComplete();
}
