package BribeBex;

/**
 * The BatchRequests of one session waiting for the workers of a pool.
 */
class BatchQueue extends RequestQueue<BatchRequest> {
	public BatchQueue(String pool, SortKey owner, ConnectionConfig config) {
		// All three arguments go unchanged to RequestQueue.
		super(pool, owner, config);
	}
}
