package BribeBex;

/**
 * The Redis SELECT command; each argument set is one command and gets one reply.
 */
class SelectCommand extends BasicCommand {
	public SelectCommand(String[] args) {
		super(args);
		// The type identifies this command as a Redis SELECT.
		type = RedisCommand.CommandType.SELECT;
	}
}
