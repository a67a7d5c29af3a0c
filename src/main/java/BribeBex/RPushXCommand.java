package BribeBex;

/**
 * The Redis RPUSHX command; each argument set is one command and gets one reply.
 */
class RPushXCommand extends BasicCommand {
	public RPushXCommand(String[] args) {
		super(args);
		// Set after super, so it replaces any type BasicCommand assigned.
		type = RedisCommand.CommandType.RPUSHX;
	}
}
