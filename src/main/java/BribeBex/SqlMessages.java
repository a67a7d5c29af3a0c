package BribeBex;

import java.text.MessageFormat;

/**
 * The messages of the SQL parser: formats them from {0}-style patterns and makes the exceptions
 * that report them.
 */
public final class SqlMessages
{
	private SqlMessages()
	{
	}

	/**
	 * Fills the {0}-style placeholders of the pattern; single quotes in the pattern are kept as
	 * written.
	 */
	public static String format(String pattern, Object... args)
	{
		// With no arguments the pattern comes back exactly as written, braces included.
		if (args == null || args.length == 0)
			return pattern;
		// MessageFormat reads a single quote as an escape and would drop it, so quotes are doubled
		// first. For example "it's {0}" gives "it's x".
		return MessageFormat.format(pattern.replace("'", "''"), args);
	}

	public static String get(String message)
	{
		return message;
	}

	public static String localize(String message)
	{
		return message;
	}

	/**
	 * A SQL error with the message.
	 */
	public static DriverException error(String message)
	{
		return new DriverException(ErrorCategory.SQL.name(), message, null, ErrorCategory.SQL, 0);
	}

	public static DriverException error(String pattern, Object arg)
	{
		return error(format(pattern, arg));
	}
}
