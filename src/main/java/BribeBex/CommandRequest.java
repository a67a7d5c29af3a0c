package BribeBex;

/**
 * A command given as text, as RedisConnection3 runs it for RunCommand and testConnection.
 */
class CommandRequest extends SingleCommand {
	public CommandRequest(long deadline, String text, RedisOptions settings) {
		super(deadline, text, settings);
	}
}
