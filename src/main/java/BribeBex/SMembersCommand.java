package BribeBex;

/**
 * The Redis SMEMBERS command; each argument set is one command and gets one reply.
 */
class SMembersCommand extends BasicCommand {
	public SMembersCommand(String[] args) {
		super(args);
		// Set after super(args) returns, so the superclass constructor does not see this type.
		type = RedisCommand.CommandType.SMEMBERS;
	}
}
