package BribeBex;

/**
 * Sends commands together on one node connection and reads their replies one at a time.
 */
class CommandPipeline extends CommandExecutor {
	public CommandPipeline(long deadline, RedisConnection2 connection) {
		super(deadline, connection);
	}

	public void add(RedisCommand command) {
		queue(command);
	}

	/**
	 * Sends the commands queued so far; commands added afterwards are not part of this send.
	 */
	public Request begin() throws DriverException {
		return new Request(send());
	}

	/** True while replies are left to read. */
	public boolean hasMore(Request request) {
		// Check this before each readStrings call.
		return request.reply.hasMore();
	}

	/** The next reply as text; an error reply throws, and the reply is used up either way. */
	public String[] readStrings(Request request) throws DriverException {
		return statement.readStrings(request.reply);
	}
}
