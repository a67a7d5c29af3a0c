package BribeBex;

/**
 * The Redis TTL command; each argument set is one command and gets one reply.
 */
class TtlCommand extends BasicCommand {
	public TtlCommand(String[] args) {
		super(args);
		// Set after the super call, so TTL is the type the command ends with.
		type = RedisCommand.CommandType.TTL;
	}
}
