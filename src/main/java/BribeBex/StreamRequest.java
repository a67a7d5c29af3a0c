package BribeBex;

/**
 * A built request of one session, sent as it is.
 */
class StreamRequest {

	/**
	 * Takes the session key and the request as built.
	 */
	public StreamRequest(long key, RedisRequest request) {
	}

}
