package BribeBex;

/**
 * The Redis LPUSHX command; each argument set is one command and gets one reply.
 */
class LPushXCommand extends BasicCommand {
	public LPushXCommand(String[] args) {
		super(args);
		type = RedisCommand.CommandType.LPUSHX;
	}
}
