package BribeBex;

/**
 * A command given as text, as RedisConnection2 sends CLUSTER SLOTS.
 */
class RawCommand extends SingleCommand {
	public RawCommand(long deadline, String text, RedisOptions options) {
		// Adds nothing to SingleCommand; deadline, text and options go through as given.
		super(deadline, text, options);
	}
}
