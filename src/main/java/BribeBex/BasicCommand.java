package BribeBex;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * A Redis command whose replies are read whole, one reply per argument set: status and integer
 * replies as flags and counts, bulk and array replies as text.
 */
abstract class BasicCommand extends RedisCommand {
	/** Number of fixed arguments each argument set starts with. */
	protected int argCount;
	/** Fewest arguments an argument set has. */
	protected int minArguments;

	protected static final java.nio.charset.Charset ENCODING = CHARSET;
	protected static final byte[] lineTerminator = CRLF;

	protected BasicCommand() {
		super();
	}

	protected BasicCommand(String[] args) {
		super(args);
	}

	@Override
	protected int writeTo(BatchOut out, SendOptions options) throws DriverException {
		// Only clusterMode is carried over from the send options.
		return execute(new CommandWriter(out), new ExecutionOptions(options.clusterMode));
	}

	/** Writes the argument sets as RESP arrays; returns the number of argument sets written. */
	protected int execute(CommandWriter out, ExecutionOptions options) throws DriverException {
		return super.writeTo(out, options);
	}

	protected void writeArgument(String arg, BatchOut out) throws java.io.IOException {
		writeBulk(arg, out);
	}

	/**
	 * Takes the next reply of this command and moves on to the next argument set. An error reply
	 * leaves the position on its argument set, which a cluster redirect sends again
	 * (Pipeline.recordFailureAt reads it with currentArgs).
	 */
	protected Object take(SqlReader reader) throws DriverException {
		Object reply = reader.nextReply();
		advance();
		if (reply instanceof RedisError) {
			throw ((RedisError) reply).toException();
		}
		// The position moves on only after a reply that is not an error, so currentArgs still
		// names the failed argument set.
		++position;
		return reply;
	}

	static String[] toStrings(Object reply) {
		if (reply == null) return null;
		List<String> out = new ArrayList<String>();
		collect(reply, out);
		return out.toArray(new String[out.size()]);
	}

	/**
	 * Nested arrays are flattened depth-first. For example, [a, [b, c]] gives {a, b, c}.
	 */
	private static void collect(Object reply, List<String> out) {
		if (reply instanceof List) {
			for (Object item : (List<?>) reply) collect(item, out);
		} else {
			out.add(ReplyUtil.asString(reply));
		}
	}

	@Override
	String[] readStrings(SqlReader reader) throws DriverException {
		return toStrings(take(reader));
	}

	@Override
	boolean readBoolean(SqlReader reader) throws DriverException {
		Object reply = take(reader);
		// An integer is true when it is nonzero. Any other non-null reply is true, and only a nil
		// reply is false.
		if (reply instanceof Long) return ((Long) reply).longValue() != 0;
		return reply != null;
	}

	@Override
	String[] readStringArray(SqlReader reader) throws DriverException {
		return toStrings(take(reader));
	}

	@Override
	boolean readSuccess(SqlReader reader) throws DriverException {
		Object reply = take(reader);
		// An integer counts as success only when it is positive; otherwise the reply must be the
		// text OK, in any case.
		if (reply instanceof Long) return ((Long) reply).longValue() > 0;
		return "OK".equalsIgnoreCase(ReplyUtil.asString(reply));
	}

	@Override
	int readInt(SqlReader reader) throws DriverException {
		Object reply = take(reader);
		if (reply instanceof Long) return ((Long) reply).intValue();
		// Replies that are not integers are parsed as text, with 0 as the default.
		return Settings.toInt(ReplyUtil.asString(reply), 0);
	}

	@Override
	String extractKey(String[] values) throws DriverException {
		return null;
	}

	@Override
	String extractValue(String[] values) {
		// The first value, or null when there are none.
		return values == null || values.length == 0 ? null : values[0];
	}

	@Override
	String extractField(String[] values) {
		return null;
	}

	/** Names each value by its 1-based position. */
	@Override
	Hashtable toMap(String[] values) {
		Hashtable map = new Hashtable();
		for (int i = 0; values != null && i < values.length; i++) {
			// The key is the 1-based position and the value is the 0-based index, for example "1"
			// → 0 and "2" → 1.
			map.put(Settings.intToString(i + 1), i);
		}
		return map;
	}
}
