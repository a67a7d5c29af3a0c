/*
 * Builds ConnectionExceptions with source "redis". wrap returns an existing ConnectionException
 * unchanged and otherwise keeps the error as cause; a RedisError gives only its message.
 */
package BribeBex;

/**
 * Turns failures met while moving reply bytes into ConnectionExceptions.
 */
final class ErrorHelper {
	private ErrorHelper() {
	}

	public static ConnectionException wrap(Exception error) {
		if (error instanceof ConnectionException) return (ConnectionException) error;
		ConnectionException wrapped = new ConnectionException("redis", Settings.getMessage(error));
		wrapped.initCause(error);
		return wrapped;
	}

	public static ConnectionException toException(RedisError error) {
		return new ConnectionException("redis", error.getMessage());
	}
}
