package BribeBex;

/**
 * The Redis LREM command; each argument set is one command and gets one reply.
 */
class LRemCommand extends CommandFormatter {
	public LRemCommand(String[] args) {
		super(args);
		type = RedisCommand.CommandType.LREM;
	}
}
