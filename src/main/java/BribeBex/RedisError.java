package BribeBex;

/**
 * An error reply of the Redis server ("-ERR ...", "-MOVED 3999 host:port", ...), kept as a value
 * so replies stay in step; readers turn it into a DriverException when they meet it.
 */
class RedisError {
	private final String message;

	public RedisError(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Builds a new exception on each call, tagged "redis", with the server's text unchanged.
	 */
	public DriverException toException() {
		return new DriverException("redis", message);
	}

	@Override
	public String toString() {
		return message;
	}
}
