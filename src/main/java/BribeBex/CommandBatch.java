package BribeBex;

/**
 * Commands sent together on one node connection (AUTH and SELECT at logon, CLUSTER SLOTS).
 */
class CommandBatch extends CommandExecutor {
	public CommandBatch(RawCommand command, RedisNodeConnection connection) {
		super(command, connection);
	}

	public CommandBatch(long deadline, RedisNodeConnection connection) {
		super(deadline, connection);
	}
}
