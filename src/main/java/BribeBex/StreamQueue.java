package BribeBex;

/**
 * Sends stream requests: each sent request is handed to the tracker with its reader and marked
 * completed.
 */
class StreamQueue extends RequestQueue<StreamRequest> {
	public StreamQueue(String pool, SortKey tracker, RowLock lock) {
		super(pool, tracker, lock);
	}

	@Override
	protected void process(StreamRequest request) throws DriverException {
		tracker.addResult(request.request, send(request.request));
		tracker.markStreamCompleted();
	}
}
