package BribeBex;

/**
 * The Redis ZREMRANGEBYRANK command; each argument set is one command and gets one reply.
 */
class ZRemRangeByRankCommand extends BasicCommand {
	public ZRemRangeByRankCommand(String[] args) {
		super(args);
		// Set after super, so this type wins over any the base constructor set.
		type = RedisCommand.CommandType.ZREMRANGEBYRANK;
	}
}
