package BribeBex;

/**
 * A request that was sent, with the reader of its replies.
 */
class RequestResult {

	/**
	 * Neither argument is kept.
	 */
	public RequestResult(RedisRequest request, ResponseReader reader) {
	}

}
