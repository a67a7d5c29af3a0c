package BribeBex;

/**
 * Sends batches of keys: each sent batch is handed to the tracker with its reader and marked
 * completed.
 */
class BatchQueue extends RequestQueue<BatchRequest> {
	public BatchQueue(String pool, SortKey tracker, RowLock lock) {
		super(pool, tracker, lock);
	}

	@Override
	protected void process(BatchRequest request) throws DriverException {
		tracker.addResult(request, send(request));
		tracker.markBatchCompleted();
	}
}
