package BribeBex;

/**
 * The Redis SADD command; each argument set is one command and gets one reply.
 */
class SAddCommand extends BasicCommand {
	public SAddCommand(String[] args) {
		super(args);
		type = RedisCommand.CommandType.SADD;
	}
}
