package BribeBex;

/**
 * The Redis RPUSH command; each argument set is one command and gets one reply.
 */
class RPushCommand extends CommandFormatter {
	public RPushCommand(String[] args) {
		super(args);
		type = RedisCommand.CommandType.RPUSH;
	}

	/** RPUSH replies with the length of the list: each value pushed is one row. */
	@Override
	protected int affected(Object reply, String[] args) {
		// Counts the values pushed, not the list length: a key and 3 values give 3; a non-Long
		// reply counts 0.
		return reply instanceof Long ? args.length - 1 : 0;
	}
}
