package BribeBex;

/**
 * A command given as text, as RedisConnection3 runs it for RunCommand and testConnection.
 */
class CommandRequest extends SingleCommand {
	public CommandRequest(long deadline, String text, RedisOptions settings) {
		super(deadline, text, settings);
	}

	private long sessionId;
	private String[] reply;
	private boolean done;

	/** The command of the type (a RedisCommand.CommandType ordinal) on the key, for a session. */
	public CommandRequest(int commandType, long sessionId, String key) {
		super(-1L, commandText(commandType, key), null);
		this.sessionId = sessionId;
	}

	private static String commandText(int commandType, String key) {
		try {
			String name = RedisCommand.commandName(RedisCommand.CommandType.values()[commandType]);
			return name + " \"" + key.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
		} catch (DriverException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	public long getSessionId() {
		return sessionId;
	}

	/** True once the reply was read. */
	public boolean isDone() {
		return done;
	}

	public void setReply(String[] reply) {
		this.reply = reply;
		this.done = true;
	}

	public String[] getReply() {
		return reply;
	}
}
