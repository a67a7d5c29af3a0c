package BribeBex;

/**
 * A request that was sent and the reader its replies are read from.
 */
class RequestResult {
	private final RedisRequest request;
	private final ResponseReader reader;

	public RequestResult(RedisRequest request, ResponseReader reader) {
		this.request = request;
		this.reader = reader;
	}

	public RedisRequest getRequest() {
		return request;
	}

	public ResponseReader getReader() {
		return reader;
	}
}
