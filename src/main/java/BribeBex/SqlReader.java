package BribeBex;

/**
 * Reads the replies a Redis server sent for one request: whole replies as values, or the RESP
 * header lines and bulk strings of the next reply one at a time.
 */
interface SqlReader {
	/**
	 * The next reply: a String (status or bulk), a Long (integer), an ArrayList (array), null
	 * (nil) or a RedisError (error reply).
	 */
	Object nextReply() throws DriverException;

	/** The next RESP header line of the reply being walked, such as "*3", "$5" or ":1". */
	String readLine() throws DataProviderException;

	/** The bulk string announced by the header line just read. */
	String readBulk(int length) throws DataProviderException;
}
