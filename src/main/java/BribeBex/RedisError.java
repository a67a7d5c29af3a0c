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

	/** The first word of the message, such as "ERR", "WRONGPASS" or "MOVED". */
	public String getKind() {
		int space = message.indexOf(' ');
		return space < 0 ? message : message.substring(0, space);
	}

	public DriverException toException() {
		return new DriverException("redis", message);
	}

	@Override
	public String toString() {
		return message;
	}
}
