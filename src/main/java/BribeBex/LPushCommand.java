package BribeBex;

/**
 * The Redis LPUSH command; each argument set is one command and gets one reply.
 */
class LPushCommand extends BasicCommand {
	public LPushCommand(String[] args) {
		super(args);
		type = RedisCommand.CommandType.LPUSH;
	}
}
