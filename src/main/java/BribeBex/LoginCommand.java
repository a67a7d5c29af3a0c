package BribeBex;

/**
 * The Redis AUTH command; each argument set is one command and gets one reply.
 */
class LoginCommand extends BasicCommand {
	public LoginCommand(String[] args) {
		super(args);
		type = RedisCommand.CommandType.LOGIN;
	}

	/** The log form of AUTH names the user but hides the password. */
	@Override
	public Object appendCommands(StringBuilder cmd, Object data) throws DriverException {
		for (int i = 0; i < parts.size(); i++) {
			String[] args = parts.get(i);
			if (i > 0) cmd.append("; ");
			// With two arguments the first is the user and is shown; with one, the argument is the
			// password, so only **** appears.
			cmd.append("AUTH ").append(args.length > 1 ? args[0] + " " : "").append("****");
		}
		return null;
	}
}
