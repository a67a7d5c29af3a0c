package BribeBex;

/**
 * A statement of one command given as text, or as a command object.
 */
class SingleCommand extends CompositeStatement {
	public SingleCommand(long deadline, String text, RedisOptions settings) {
		super(deadline, settings);
		add(new DirectCommand(text));
	}

	protected SingleCommand(long deadline, RedisOptions settings, RedisCommand command) {
		super(deadline, settings);
		if (command == null) {
			throw new IllegalArgumentException("The Redis command cannot be queued.");
		}
		add(command);
	}
}
