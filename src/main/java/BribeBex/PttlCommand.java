package BribeBex;

/**
 * The Redis PTTL command; each argument set is one command and gets one reply.
 */
class PttlCommand extends BasicCommand {
	public PttlCommand(String[] args) {
		super(args);
		// Set after super, so it replaces any type BasicCommand assigned.
		type = RedisCommand.CommandType.PTTL;
	}
}
