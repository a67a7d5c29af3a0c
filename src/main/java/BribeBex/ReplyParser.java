package BribeBex;

/**
 * Reads typed replies from a reply reader.
 */
final class ReplyParser {
	private ReplyParser() {
	}

	/** The next reply as an integer; an error reply throws. */
	public static int readInteger(SqlReader reader) throws DriverException {
		Object reply = reader.nextReply();
		if (reply instanceof RedisError) throw ((RedisError) reply).toException();
		// A Long reply is narrowed to int; any other reply is parsed from its text.
		if (reply instanceof Long) return ((Long) reply).intValue();
		return Settings.toInt(ReplyUtil.asString(reply), 0);
	}
}
