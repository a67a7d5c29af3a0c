package BribeBex;

/**
 * The Redis PERSIST command; each argument set is one command and gets one reply.
 */
class PersistCommand extends BasicCommand {
	public PersistCommand(String[] args) {
		super(args);
		// Set after super, so it replaces any type BasicCommand assigned.
		type = RedisCommand.CommandType.PERSIST;
	}
}
