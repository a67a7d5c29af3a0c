package BribeBex;

/**
 * The message of an exception as shown to users.
 */
public final class ExceptionFormatter {
	private ExceptionFormatter() {
	}

	public static String format(Throwable e) {
		return Settings.getMessage(e);
	}
}
