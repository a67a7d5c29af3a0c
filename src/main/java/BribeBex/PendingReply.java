package BribeBex;

/**
 * The replies owed to one statement that RedisConnection2.sendCommand wrote; queued on the node's
 * reply parser before the bytes are written, so replies are matched in send order.
 */
class PendingReply extends CommandReply {
	/**
	 * Holds no state of its own; matching and buffering of replies come from CommandReply.
	 */
	public PendingReply(CompositeStatement command, RedisConnection2 connection, BufferPool pool) {
		super(command, connection, pool);
	}
}
