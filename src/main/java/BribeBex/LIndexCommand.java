package BribeBex;

/**
 * The Redis LINDEX command; each argument set is one command and gets one reply.
 */
class LIndexCommand extends BasicCommand {
	public LIndexCommand(String[] args) {
		super(args);
		// KeyValueReader names each LINDEX value by this type: the list index plus one.
		type = RedisCommand.CommandType.LINDEX;
	}
}
