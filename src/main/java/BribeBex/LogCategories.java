package BribeBex;

/**
 * What a log line is about.
 */
public enum LogCategories {
	MAIN, CONNECTION, AUTHENTICATION, EXECUTION, METADATA
}
