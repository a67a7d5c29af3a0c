package BribeBex;

/**
 * Sends single commands: each request gets its reply and is marked completed on the tracker.
 */
class CommandQueue extends RequestQueue<CommandRequest> {
	public CommandQueue(String pool, SortKey tracker, RowLock lock) {
		super(pool, tracker, lock);
	}

	@Override
	protected void process(CommandRequest request) throws DriverException {
		ResponseReader reader = send(request);
		request.setReply(request.readStrings(reader));
		tracker.markCommandCompleted();
	}
}
