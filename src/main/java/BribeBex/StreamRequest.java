package BribeBex;

/**
 * A built request of one session, sent as it is.
 */
class StreamRequest {
	private final long key;
	private final RedisRequest request;

	public StreamRequest(long key, RedisRequest request) {
		this.key = key;
		this.request = request;
	}

}
