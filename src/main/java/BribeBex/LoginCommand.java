package BribeBex;

/**
 * The Redis AUTH command; each argument set is one command and gets one reply.
 */
class LoginCommand extends BasicCommand {
	public LoginCommand(String[] args) {
		super(args);
		type = RedisCommand.CommandType.LOGIN;
	}
}
