package BribeBex;

/**
 * Commands sent together on one node connection (AUTH and SELECT at logon, CLUSTER SLOTS).
 */
class CommandBatch extends CommandExecutor {
	public CommandBatch(RawCommand command, RedisConnection2 connection) {
		super(command, connection);
	}

	/**
	 * Starts with an empty statement carrying the deadline; commands are added afterwards.
	 */
	public CommandBatch(long deadline, RedisConnection2 connection) {
		super(deadline, connection);
	}
}
