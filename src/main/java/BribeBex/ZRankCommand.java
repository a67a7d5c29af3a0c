package BribeBex;

/**
 * The Redis ZRANK command; each argument set is one command and gets one reply.
 */
class ZRankCommand extends BasicCommand {
	public ZRankCommand(String[] args) {
		super(args);
		// Set after super, so this type wins over any the base constructor set.
		type = RedisCommand.CommandType.ZRANK;
	}
}
