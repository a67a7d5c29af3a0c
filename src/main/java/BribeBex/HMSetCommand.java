package BribeBex;

/**
 * The Redis HMSET command; each argument set is one command and gets one reply.
 */
class HMSetCommand extends CommandFormatter {
	public HMSetCommand(String[] args) {
		super(args);
		type = RedisCommand.CommandType.HMSET;
	}
}
