package BribeBex;

/**
 * Runs a command given as text on one node (RedisDataConnection.executeCommand).
 */
class CommandRunner extends CommandExecutor {
	public CommandRunner(CommandRequest request, RedisNodeConnection connection) {
		super(request, connection);
	}
}
