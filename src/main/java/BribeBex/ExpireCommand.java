package BribeBex;

/**
 * The Redis EXPIRE command; each argument set is one command and gets one reply.
 */
class ExpireCommand extends BasicCommand {
	public ExpireCommand(String[] args) {
		super(args);
		type = RedisCommand.CommandType.EXPIRE;
	}
}
