package BribeBex;

/**
 * A stream request waiting to be sent: its key and its commands.
 */
class StreamRequest {
	public final long key;
	public final RedisRequest request;

	public StreamRequest(long key, RedisRequest request) {
		this.key = key;
		this.request = request;
	}
}
