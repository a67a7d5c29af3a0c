package BribeBex;

/**
 * The Redis RPUSH command; each argument set is one command and gets one reply.
 */
class RPushCommand extends BasicCommand {
	public RPushCommand(String[] args) {
		super(args);
		type = RedisCommand.CommandType.RPUSH;
	}
}
