package BribeBex;

/**
 * A statement of one command given as text.
 */
class SingleCommand extends CompositeStatement {
	public SingleCommand(long deadline, String text, RedisOptions settings) {
		super(deadline, settings);
		add(new DirectCommand(text));
	}
}
