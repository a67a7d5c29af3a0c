package BribeBex;

/**
 * A driver error that is not written to the log.
 */
public class QuietException extends DriverException {
	public QuietException(String code, String message) {
		// Code and message go to DriverException unchanged; only the logging differs.
		super(code, message);
	}
}
