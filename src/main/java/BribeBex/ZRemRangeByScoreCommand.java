package BribeBex;

/**
 * The Redis ZREMRANGEBYSCORE command; each argument set is one command and gets one reply.
 */
class ZRemRangeByScoreCommand extends BasicCommand {
	public ZRemRangeByScoreCommand(String[] args) {
		super(args);
		// Set after super, so this type wins over any the base constructor set.
		type = RedisCommand.CommandType.ZREMRANGEBYSCORE;
	}
}
