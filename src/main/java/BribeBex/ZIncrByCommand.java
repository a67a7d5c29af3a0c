package BribeBex;

/**
 * The Redis ZINCRBY command; each argument set is one command and gets one reply.
 */
class ZIncrByCommand extends BasicCommand {
	public ZIncrByCommand(String[] args) {
		super(args);
		// Set after super, so this type wins over any the base constructor set.
		type = RedisCommand.CommandType.ZINCRBY;
	}
}
