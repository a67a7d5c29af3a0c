package BribeBex;

/**
 * The DriverException that reply readers throw while walking a reply header by header.
 */
class DataProviderException extends DriverException {
	public DataProviderException(String code, String message) {
		super(code, message);
	}

	static DataProviderException of(DriverException e) {
		// Already this kind: returned unchanged, with its stack trace.
		if (e instanceof DataProviderException) return (DataProviderException) e;
		// The new exception keeps the code and message, but not the cause.
		return new DataProviderException(e.getCode(), e.getMessage());
	}
}
