package BribeBex;

/**
 * The Redis HDEL command; each argument set is one command and gets one reply.
 */
class HDelCommand extends CommandFormatter {
	public HDelCommand(String[] args) {
		super(args);
		type = RedisCommand.CommandType.HDEL;
	}
}
