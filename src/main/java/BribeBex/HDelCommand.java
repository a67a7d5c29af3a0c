package BribeBex;

/**
 * The Redis HDEL command; each argument set is one command and gets one reply.
 */
class HDelCommand extends BasicCommand {
	public HDelCommand(String[] args) {
		super(args);
		type = RedisCommand.CommandType.HDEL;
	}
}
