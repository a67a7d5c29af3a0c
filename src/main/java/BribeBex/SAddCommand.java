package BribeBex;

/**
 * The Redis SADD command; each argument set is one command and gets one reply.
 */
class SAddCommand extends CommandFormatter {
	public SAddCommand(String[] args) {
		super(args);
		// Set after super(args) returns, so the superclass constructor does not see this type.
		type = RedisCommand.CommandType.SADD;
	}
}
