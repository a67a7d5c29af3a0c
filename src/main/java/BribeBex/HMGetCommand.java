package BribeBex;

/**
 * The Redis HMGET command; each argument set is one command and gets one reply.
 */
class HMGetCommand extends BasicCommand {
	public HMGetCommand(String[] args) {
		super(args);
		type = RedisCommand.CommandType.HMGET;
	}
}
