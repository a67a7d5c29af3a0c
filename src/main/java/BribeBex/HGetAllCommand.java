package BribeBex;

/**
 * The Redis HGETALL command; each argument set is one command and gets one reply.
 */
class HGetAllCommand extends BasicCommand {
	public HGetAllCommand(String[] args) {
		super(args);
		type = RedisCommand.CommandType.HGETALL;
	}
}
