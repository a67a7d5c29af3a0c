package BribeBex;

/**
 * A command given as text, as RedisConnection3 runs it for RunCommand and testConnection; or the
 * command of one type for one key, as a session (SortKey) queues it.
 */
class CommandRequest extends SingleCommand {
	private long sessionId;

	public CommandRequest(long deadline, String text, RedisOptions settings) {
		super(deadline, text, settings);
	}

	/** The command of the type (a RedisCommand.CommandType position) for the key. */
	public CommandRequest(int cmdType, long sessionId, String key) {
		super(-1L, null, RedisCommand.create(RedisCommand.CommandType.values()[cmdType], new String[] { key }));
		this.sessionId = sessionId;
	}

	public long getSessionId() {
		return sessionId;
	}

	/** True when the replies of every command are read. */
	public boolean isDone() {
		for (RedisCommand command : getStatements()) {
			if (!command.isComplete()) return false;
		}
		return true;
	}
	private String[] reply;
	private boolean done;

	private static String commandText(int commandType, String key) {
		try {
			String name = RedisCommand.commandName(RedisCommand.CommandType.values()[commandType]);
			return name + " \"" + key.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
		} catch (DriverException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	public void setReply(String[] reply) {
		this.reply = reply;
		this.done = true;
	}

	public String[] getReply() {
		return reply;
	}
}
