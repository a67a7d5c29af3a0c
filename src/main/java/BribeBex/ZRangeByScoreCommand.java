package BribeBex;

/**
 * The Redis ZRANGEBYSCORE command; each argument set is one command and gets one reply.
 */
class ZRangeByScoreCommand extends BasicCommand {
	public ZRangeByScoreCommand(String[] args) {
		super(args);
		// Set after super, so this type wins over any the base constructor set.
		type = RedisCommand.CommandType.ZRANGEBYSCORE;
	}
}
