package BribeBex;

/**
 * The replies of one raw command sent by CommandRunner.
 */
class CommandReply extends ResponseReader {
	/**
	 * Reads back the replies of exactly the command it was built with.
	 */
	public CommandReply(CompositeStatement command, RedisConnection2 connection, BufferPool pool) {
		super(command, connection, pool);
	}
}
