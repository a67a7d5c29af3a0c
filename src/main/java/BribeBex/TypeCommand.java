package BribeBex;

/**
 * The Redis TYPE command, one key per argument set; nextKey names the key of each reply in turn.
 */
class TypeCommand extends BasicCommand {
	private int nextKey;

	public TypeCommand(String[] args) {
		super(args);
		type = RedisCommand.CommandType.TYPE;
	}

	public void append(String[] args) {
		addArgs(args);
	}

	/** The key whose reply comes next. */
	public String nextKey() {
		// Each call moves on one reply; past the last argument set it returns null.
		return nextKey < parts.size() ? firstArg(parts.get(nextKey++)) : null;
	}
}
