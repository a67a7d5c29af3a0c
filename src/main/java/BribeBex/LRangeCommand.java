package BribeBex;

/**
 * The Redis LRANGE command; each argument set is one command and gets one reply.
 */
class LRangeCommand extends BasicCommand {
	public LRangeCommand(String[] args) {
		super(args);
		// KeyValueReader names each LRANGE value by this type: its 1-based place in the reply.
		type = RedisCommand.CommandType.LRANGE;
	}
}
