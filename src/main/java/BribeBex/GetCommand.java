package BribeBex;

/**
 * The Redis GET command; each argument set is one command and gets one reply.
 */
class GetCommand extends BasicCommand {
	public GetCommand(String[] args) {
		super(args);
		// The type is assigned after the base constructor has taken the arguments.
		type = RedisCommand.CommandType.GET;
	}
}
