package BribeBex;

/**
 * The Redis ZADD command; each argument set is one command and gets one reply.
 */
class ZAddCommand extends CommandFormatter {
	public ZAddCommand(String[] args) {
		super(args);
		// Set after super, so this type wins over any the base constructor set.
		type = RedisCommand.CommandType.ZADD;
	}
}
