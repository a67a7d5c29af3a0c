package BribeBex;

/**
 * A command given as text, as RedisConnection3 runs it for RunCommand and testConnection; or the
 * command of one type for one key, as a session (SortKey) queues it.
 */
class CommandRequest extends SingleCommand {

	public CommandRequest(long deadline, String text, RedisOptions settings) {
		super(deadline, text, settings);
	}

	/** The command of the type (a RedisCommand.CommandType position) for the key. */
	public CommandRequest(int cmdType, long sessionId, String key) {
		// An index outside CommandType.values() throws; reordering the enum changes which type a
		// number means. The deadline is -1, meaning none.
		super(-1L, null, RedisCommand.create(RedisCommand.CommandType.values()[cmdType], new String[] { key }));
	}

	/** True when the replies of every command are read. */
	public boolean isDone() {
		// An empty list of commands counts as done.
		for (RedisCommand command : getStatements()) {
			if (!command.isComplete()) return false;
		}
		return true;
	}

}
