package BribeBex;

/**
 * The Redis FLUSHDB command; each argument set is one command and gets one reply.
 */
class FlushDbCommand extends BasicCommand {
	public FlushDbCommand(String[] args) {
		super(args);
		// The type is assigned after the base constructor has taken the arguments.
		type = RedisCommand.CommandType.FLUSHDB;
	}
}
