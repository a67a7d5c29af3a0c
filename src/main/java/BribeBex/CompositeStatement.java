package BribeBex;

import java.util.ArrayList;
import java.util.List;

/**
 * The commands sent together to one node in one write; their replies are read back in the same
 * order through the reading methods, which follow the command being read.
 */
class CompositeStatement {
	protected long deadline;
	protected RedisOptions settings;
	protected final List<RedisCommand> statements = new ArrayList<RedisCommand>();
	/** 1: a replica may answer; 2: the master must. */
	private int mode = 2;
	private int current;
	private int replyCount;

	public CompositeStatement(long deadline, RedisOptions settings) {
		this.deadline = deadline;
		this.settings = settings;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getReadMode() {
		return mode;
	}

	/** Absolute deadline in epoch milliseconds, or -1. */
	public long getTimeout2() {
		return deadline;
	}

	public List<RedisCommand> getStatements() {
		return statements;
	}

	public void add(RedisCommand command) {
		statements.add(command);
	}

	/** Adds the arguments to the last command when it has the same type and room, else a new one. */
	public void addRecord(RedisCommand.CommandType type, String[] args) {
		// Records of one type in a row share one command while it has room; a record of another
		// type starts a new command.
		RedisCommand last = statements.isEmpty() ? null : statements.get(statements.size() - 1);
		if (last != null && last.getType() == type && last.hasRoom()) {
			last.addArgs(args);
			return;
		}
		RedisCommand command = RedisCommand.create(type, args);
		if (command == null) {
			// create gives null for a type with no queued form; failing here keeps nothing
			// silently unsent.
			throw new IllegalArgumentException("The Redis command " + type + " cannot be queued.");
		}
		statements.add(command);
	}

	/** Writes every command; returns true while more remains to be written. */
	public boolean execute(PacketWriter out) throws DriverException {
		// Cluster mode is off when no settings were given.
		SendOptions options = new SendOptions(settings != null && settings.clusterMode);
		for (RedisCommand command : statements) {
			command.writeTo(out, options);
		}
		// Counted from the written bytes, one reply for each top-level array.
		replyCount = countFrames(out.toByteArray());
		// Everything is written in this one call, so the result is always false.
		return false;
	}

	/** Counts the RESP arrays of bulk strings in the bytes: each command gets one reply. */
	static int countFrames(byte[] bytes) {
		int frames = 0;
		int pos = 0;
		// Stops at the first byte that is not '*', or at the end of the bytes.
		while (pos < bytes.length && bytes[pos] == '*') {
			int end = lineEnd(bytes, pos);
			// "*2\r\n" announces 2 bulk strings, each with its own "$len" line.
			int items = Integer.parseInt(new String(bytes, pos + 1, end - pos - 1, java.nio.charset.StandardCharsets.US_ASCII));
			pos = end + 2;
			for (int i = 0; i < items; i++) {
				end = lineEnd(bytes, pos);
				int length = Integer.parseInt(new String(bytes, pos + 1, end - pos - 1, java.nio.charset.StandardCharsets.US_ASCII));
				// Skips the length line, the body and its CRLF: "$3" then "GET" advances 4 + 3 + 2
				// = 9 bytes.
				pos = end + 2 + Math.max(length, 0) + 2;
			}
			frames++;
		}
		return frames;
	}

	/**
	 * The index of the '\r' of the next CRLF; when none follows, the scan stops at the last byte.
	 */
	private static int lineEnd(byte[] bytes, int from) {
		int i = from;
		while (i + 1 < bytes.length && !(bytes[i] == '\r' && bytes[i + 1] == '\n')) i++;
		return i;
	}

	/** The number of replies the written commands get. */
	public int getReplyCount() {
		return replyCount;
	}

	/** The command whose replies are read next. */
	public RedisCommand current() {
		// Skips finished commands but never past the last, so the last one is returned even when
		// complete.
		while (current < statements.size() - 1 && statements.get(current).isComplete()) {
			current++;
		}
		return statements.get(current);
	}

	/**
	 * Reads the integer replies of the commands not read yet and sums them: a pipeline step (a
	 * write's commands to one node) is read in one call.
	 */
	public int readInt(ResponseSink sink) throws DriverException {
		int total = current().readInt(sink);
		// Reads every remaining command in order and sums their counts; replies of 1 and 2 give 3.
		while (current < statements.size() - 1) {
			total += statements.get(++current).readInt(sink);
		}
		return total;
	}

	public boolean readSuccess(ResponseSink sink) throws DriverException {
		return current().readSuccess(sink);
	}

	public boolean readBoolean(ResponseSink sink) throws DriverException {
		return current().readBoolean(sink);
	}

	public String[] readStrings(ResponseSink sink) throws DriverException {
		return current().readStrings(sink);
	}

	public String[] readStringArray(ResponseSink sink) throws DriverException {
		return current().readStringArray(sink);
	}

	public RedisCommand.CommandType getType() {
		return current().getType();
	}

	public String[] currentArgs() {
		return current().currentArgs();
	}

	public String currentName() throws DriverException {
		return current().currentName();
	}

	public String extractKey(String[] values) throws DriverException {
		return current().extractKey(values);
	}

	public String extractValue(String[] values) {
		return current().extractValue(values);
	}

	public String extractField(String[] values) {
		return current().extractField(values);
	}

	public String typeName() {
		return current().typeName();
	}

	public int getKind() {
		return current().getKind();
	}

	// A row Pipeline.nextRow reads from this statement's replies: field name, value and score; the
	// type is that of the key the row came from.
	private String rowType;

	/**
	 * Set for each row read; while null, the current command's type is used.
	 */
	void setRowType(String typeName) {
		rowType = typeName;
	}

	public String getFieldName(String[] row) throws DriverException {
		return row[0];
	}

	public String getValue(String[] row) {
		return row[1];
	}

	public String getScore(String[] row) {
		return row[2];
	}

	/** The data type name of the key of the last row read (Hash, List, Set, ZSet, String, ReJSON-RL). */
	public String getTypeName() {
		// The type recorded for the row wins over the type of the current command.
		return rowType != null ? rowType : typeName();
	}

	/** The kind of that key: 1 string, 2 hash, 3 list, 4 set, 5 sorted set, 6 JSON. */
	public int getValueType() {
		if (rowType == null) return getKind();
		// Kinds 1 to 5 pass through; any other parse result maps to 6.
		switch (RedisValues.parse(rowType)) {
		case 1: return 1;
		case 2: return 2;
		case 3: return 3;
		case 4: return 4;
		case 5: return 5;
		default: return 6;
		}
	}

	/**
	 * Appends the commands as text, about 2000 characters at a time; returns where to go on, or
	 * null when all are appended.
	 */
	public Object appendCommands(StringBuilder text, Object cursor) throws DriverException {
		// The cursor is {command index, that command's own cursor}; null starts at the first
		// command.
		int index = cursor == null ? 0 : (Integer) ((Object[]) cursor)[0];
		Object inner = cursor == null ? null : ((Object[]) cursor)[1];
		while (index < statements.size()) {
			Object next = statements.get(index).appendCommands(text, inner);
			// The command stopped midway; the next call resumes it with its own cursor.
			if (next != null) return new Object[] { index, next };
			inner = null;
			if (++index < statements.size()) {
				// The limit is checked only between commands, so a chunk can run past 2000
				// characters; the next call starts at the next command.
				if (text.length() > 2000) return new Object[] { index, null };
				// The separator is written only between commands, never after the last.
				text.append("; ");
			}
		}
		return null;
	}
}
