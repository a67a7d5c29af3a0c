package BribeBex;

/**
 * Runs a command given as text on one node (RedisConnection3.executeCommand).
 */
class CommandRunner extends CommandExecutor {
	/**
	 * The request itself is the statement sent and read back.
	 */
	public CommandRunner(CommandRequest request, RedisConnection2 connection) {
		super(request, connection);
	}
}
