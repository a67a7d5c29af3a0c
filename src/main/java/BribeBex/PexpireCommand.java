package BribeBex;

/**
 * The Redis PEXPIRE command; each argument set is one command and gets one reply.
 */
class PexpireCommand extends BasicCommand {
	public PexpireCommand(String[] args) {
		super(args);
		// Set after super, so it replaces any type BasicCommand assigned.
		type = RedisCommand.CommandType.PEXPIRE;
	}
}
