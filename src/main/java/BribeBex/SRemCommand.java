package BribeBex;

/**
 * The Redis SREM command; each argument set is one command and gets one reply.
 */
class SRemCommand extends CommandFormatter {
	public SRemCommand(String[] args) {
		super(args);
		// Set after super(args) returns, so the superclass constructor does not see this type.
		type = RedisCommand.CommandType.SREM;
	}
}
