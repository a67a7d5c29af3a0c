package BribeBex;

/**
 * A sink whose replies are read by the caller that sent the statement.
 */
class ResponseReader extends ResponseSink {
	/**
	 * ResponseSink takes the read deadline from the command's timeout.
	 */
	public ResponseReader(CompositeStatement command, RedisConnection2 connection, BufferPool pool) {
		super(command, connection, pool);
	}
}
