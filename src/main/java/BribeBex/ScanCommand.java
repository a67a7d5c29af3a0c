package BribeBex;

import java.util.ArrayList;
import java.util.List;

/**
 * SCAN cursor MATCH pattern [COUNT n]: its reply gives the next cursor and a batch of keys; "0" as
 * the next cursor means the whole key space was walked.
 */
class ScanCommand extends BasicCommand {
	protected final String pattern;
	protected final int count;
	/**
	 * Reads "0", meaning finished, until a reply has been read.
	 */
	private String nextCursor = "0";

	public ScanCommand(String pattern, String cursor) {
		this(pattern, cursor, 0);
	}

	public ScanCommand(String pattern, String cursor, int count) {
		super(new String[0]);
		this.type = RedisCommand.CommandType.SCAN;
		this.pattern = pattern;
		this.count = count;
		// Builds the arguments from pattern and count, so both must be assigned before this call.
		setCursor(cursor);
	}

	/** The arguments after the command name for the given cursor. */
	protected String[] buildArgs(String cursor) {
		List<String> args = new ArrayList<String>();
		args.add(cursor);
		args.add("MATCH");
		args.add(pattern);
		// COUNT is sent only for a count above 0; the two-argument constructor passes 0.
		if (count > 0) {
			args.add("COUNT");
			args.add(Settings.intToString(count));
		}
		return args.toArray(new String[args.size()]);
	}

	public void setCursor(String cursor) {
		// Replaces the one argument set, so the command stays a single SCAN round.
		parts.set(0, buildArgs(cursor));
	}

	@Override
	public void reset() {
		super.reset();
	}

	public String getNextCursor() {
		return nextCursor;
	}

	/** Keeps the next cursor and returns the keys of the reply. */
	@Override
	String[] readStrings(SqlReader reader) throws DriverException {
		Object reply = take(reader);
		// The reply must be a two-item list: the next cursor, then the keys.
		if (reply instanceof List && ((List<?>) reply).size() == 2) {
			List<?> items = (List<?>) reply;
			nextCursor = ReplyUtil.asString(items.get(0));
			return toStrings(items.get(1));
		}
		throw ErrorFactory2.create(new MessageException("Unexpected reply to " + commandName(type) + ": " + reply));
	}
}
