package BribeBex;

/**
 * The Redis EXPIREAT command; each argument set is one command and gets one reply.
 */
class ExpireAtCommand extends BasicCommand {
	public ExpireAtCommand(String[] args) {
		super(args);
		type = RedisCommand.CommandType.EXPIREAT;
	}
}
