package BribeBex;

/**
 * The StreamRequests of one session waiting for the workers of a pool.
 */
class StreamQueue extends RequestQueue<StreamRequest> {
	public StreamQueue(String pool, SortKey owner, ConnectionConfig config) {
		// The pool name, owner and config go to RequestQueue unchanged.
		super(pool, owner, config);
	}
}
