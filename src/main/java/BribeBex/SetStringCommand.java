package BribeBex;

/**
 * The Redis SET command; each argument set is one command and gets one reply.
 */
class SetStringCommand extends CommandFormatter {
	public SetStringCommand(String[] args) {
		super(args);
		// The type identifies this command as a Redis SET.
		type = RedisCommand.CommandType.SET;
	}
}
