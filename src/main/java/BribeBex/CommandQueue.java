package BribeBex;

/**
 * The CommandRequests of one session waiting for the workers of a pool.
 */
class CommandQueue extends RequestQueue<CommandRequest> {
	/**
	 * The pool whose workers take the requests, and the session that owns them.
	 */
	public CommandQueue(String pool, SortKey owner, ConnectionConfig config) {
		super(pool, owner, config);
	}
}
