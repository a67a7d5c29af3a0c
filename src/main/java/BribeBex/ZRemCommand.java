package BribeBex;

/**
 * The Redis ZREM command; each argument set is one command and gets one reply.
 */
class ZRemCommand extends CommandFormatter {
	public ZRemCommand(String[] args) {
		super(args);
		// Set after super, so this type wins over any the base constructor set.
		type = RedisCommand.CommandType.ZREM;
	}
}
