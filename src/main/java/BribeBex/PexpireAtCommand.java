package BribeBex;

/**
 * The Redis PEXPIREAT command; each argument set is one command and gets one reply.
 */
class PexpireAtCommand extends BasicCommand {
	public PexpireAtCommand(String[] args) {
		super(args);
		// Set after super, so it replaces any type BasicCommand assigned.
		type = RedisCommand.CommandType.PEXPIREAT;
	}
}
