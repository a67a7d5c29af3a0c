package BribeBex;

/**
 * Makes the DriverException for a message of a category, filling its {0}-style placeholders.
 */
public final class ErrorFactory
{
	private ErrorFactory()
	{
	}

	public static DriverException create(ErrorCategory category, int code, String pattern, Object[] args)
	{
		// The pattern's placeholders are filled from args here, and code becomes the exception's
		// error code.
		return ErrorFactory2.toException(new MessageException.Builder().category(category).code(code).message(pattern, args).build());
	}

	public static DriverException create(ErrorCategory category, String message)
	{
		// This is not formatted: a {0} in message stays as written.
		return ErrorFactory2.toException(new MessageException(category, message));
	}

	public static DriverException create(ErrorCategory category, String pattern, Object[] args)
	{
		// This always uses code 0.
		return create(category, 0, pattern, args);
	}

	/** The error with {0}-style placeholders of the pattern filled from args. */
	public static DriverException createFormatted(ErrorCategory category, String pattern, Object[] args) {
		return create(category, pattern, args);
	}
}
