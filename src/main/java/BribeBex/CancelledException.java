package BribeBex;

/**
 * The error of a call that was cancelled; without a message it says so.
 */
public class CancelledException extends DriverException {
	public CancelledException(String message) {
		// A null message gets the default text; the code is always "rsb:cancelled".
		super("rsb:cancelled", message == null ? "The call was cancelled." : message);
	}
}
