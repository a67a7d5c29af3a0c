package BribeBex;

/**
 * Writes log lines of a connection.
 */
interface EventLogger {
	/** Logs the message, with {0}-style placeholders filled from args, at the given verbosity. */
	void log(int level, LogCategories category, String message, Object... args);
}
