package BribeBex;

/**
 * A request that was sent, with the reader of its replies.
 */
class RequestResult {
	private final RedisRequest request;
	private final ResponseReader reader;

	public RequestResult(RedisRequest request, ResponseReader reader) {
		this.request = request;
		this.reader = reader;
	}

}
