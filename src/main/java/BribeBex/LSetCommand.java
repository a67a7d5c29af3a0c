package BribeBex;

/**
 * The Redis LSET command; each argument set is one command and gets one reply.
 */
class LSetCommand extends BasicCommand {
	public LSetCommand(String[] args) {
		super(args);
		type = RedisCommand.CommandType.LSET;
	}
}
