package BribeBex;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the replies of the commands that fetched keys (GET, HGETALL, HMGET, LRANGE, LINDEX,
 * SMEMBERS, ZRANGE ... WITHSCORES, JSON.GET) from a Pipeline, one key entry at a time: the key,
 * its type name, and its values by position, each with its ValueIndex and, for a sorted set, its
 * score. Positions count from 0; nil values (an HMGET field or a LINDEX index that has none) are
 * kept in their place and reported by hasValue() as absent.
 */
class KeyValueReader {
	private final Pipeline pipeline;
	/** Replies read so far from the pipeline's current step. */
	private int replyIndex;
	private String key;
	private String type;
	private final List<String> indexes = new ArrayList<String>();
	private final List<String> values = new ArrayList<String>();
	private final List<String> scores = new ArrayList<String>();
	private boolean loaded;
	private int position;

	public KeyValueReader(Pipeline pipeline) {
		this.pipeline = pipeline;
	}

	/** True when no key entry is left. */
	public boolean isExhausted() throws DriverException {
		// Entries are read lazily: the first call after advance reads the next one.
		if (!loaded) loaded = load();
		return !loaded;
	}

	/** True when the current entry has a value at or after the read position. */
	public boolean hasValue() throws DriverException {
		if (isExhausted()) return false;
		while (position < values.size() && values.get(position) == null) position++;
		return position < values.size();
	}

	/** The position of the next value of the current entry; the read position moves past it. */
	public int nextValuePosition() throws DriverException {
		if (!hasValue()) throw ErrorFactory2.create(new MessageException("The key entry has no more values."));
		// The position is returned first, then moved past.
		return position++;
	}

	/** Moves on to the next key entry. */
	public void advance() {
		// The next entry is read by the next isExhausted or hasValue call.
		loaded = false;
	}

	public String getKey() {
		return key;
	}

	public String getType() {
		return type;
	}

	public String getValueIndex(int pos) {
		return indexes.get(pos);
	}

	/**
	 * The name a table of a key pattern gives the value: its hash field or 1-based position; the
	 * whole value of a string is position 1, a JSON document is "Value".
	 */
	public String getFieldName(int pos) {
		String index = indexes.get(pos);
		if (index != null) return index;
		return RedisValues.parse(type) == 7 ? "Value" : "1";
	}

	public String getValue(int pos) {
		return values.get(pos);
	}

	public String getScore(int pos) {
		return scores.get(pos);
	}

	/** Reads and drops the replies not read yet, so the connections stay in step. */
	public void release() {
		try {
			// Every remaining step is drained, including steps of commands no entry was read from.
			while (pipeline != null && !pipeline.isDone()) {
				if (!skipFinishedStep()) {
					pipeline.listValues();
				}
			}
		} catch (DriverException e) {
			// A failed reply leaves nothing more to read on that connection.
		}
	}

	/** Moves past the current step when all its replies are read; true when it did. */
	private boolean skipFinishedStep() {
		CompositeStatement step = pipeline.currentStep();
		// A step with no statements, or whose current command has all its replies read, has
		// nothing left to read.
		if (step.getStatements().isEmpty() || step.current().isComplete()) {
			pipeline.advance();
			replyIndex = 0;
			return true;
		}
		return false;
	}

	/** Reads the next key entry; false when every reply is read. */
	private boolean load() throws DriverException {
		while (pipeline != null && !pipeline.isDone()) {
			if (skipFinishedStep()) continue;
			CompositeStatement step = pipeline.currentStep();
			RedisCommand command = step.current();
			// This is null when replyIndex is past the step's argument sets; the key then comes
			// from the pipeline's last name.
			String[] args = argsAt(step, replyIndex);
			indexes.clear();
			values.clear();
			scores.clear();
			// All state of the previous entry is cleared before the new reply is read.
			position = 0;
			type = typeName(command);
			if (command instanceof CommandBase) {
				// The reply is read a row at a time: a member and its score, with its 1-based rank.
				// The reply is done when the command moves on to its next argument set.
				CommandBase rows = (CommandBase) command;
				int start = rows.position;
				// Rows are read until the command's position moves on; a null row adds nothing.
				while (rows.position == start) {
					String[] row = pipeline.listValues();
					if (row != null) add(rows.countResults(row), rows.extractKey(row), rows.extractField(row));
				}
			} else {
				// Every other command has one reply for each argument set.
				fill(command.getType(), args, pipeline.listValues());
			}
			key = args == null ? pipeline.getLastName() : command.firstArg(args);
			replyIndex++;
			return true;
		}
		return false;
	}

	private void fill(RedisCommand.CommandType command, String[] args, String[] reply) {
		if (command == RedisCommand.CommandType.HGETALL) {
			// The reply alternates field and value: [f1, v1, f2, v2] gives f1=v1 and f2=v2. An odd
			// last element is dropped.
			for (int i = 0; reply != null && i + 1 < reply.length; i += 2) add(reply[i], reply[i + 1], null);
		} else if (command == RedisCommand.CommandType.HMGET) {
			// The HMGET arguments are the key, then the fields, so reply[i] is the value of args[i
			// + 1]. A nil value stays in its place.
			for (int i = 0; reply != null && i < reply.length; i++) add(args[i + 1], reply[i], null);
		} else if (command == RedisCommand.CommandType.LINDEX) {
			// Redis indexes count from 0 and field names from 1, so LINDEX 0 is named "1".
			add(Settings.intToString(Settings.toInt(args[1], 0) + 1), reply == null ? null : reply[0], null);
		} else if (command == RedisCommand.CommandType.LRANGE || command == RedisCommand.CommandType.SMEMBERS) {
			// Values are named by their 1-based place in the reply.
			for (int i = 0; reply != null && i < reply.length; i++) add(Settings.intToString(i + 1), reply[i], null);
		} else {
			// GET and JSON.GET: the whole value, which has no index.
			add(null, reply == null ? null : reply[0], null);
		}
	}

	private void add(String index, String value, String score) {
		indexes.add(index);
		values.add(value);
		scores.add(score);
	}

	/** The arguments of the command at the given reply position of the statement. */
	private static String[] argsAt(CompositeStatement step, int pos) {
		// With statements of 2 and 3 argument sets, reply position 3 is the second set of the
		// second statement.
		for (RedisCommand command : step.getStatements()) {
			List<String[]> args = command.getArgs();
			if (pos < args.size()) return args.get(pos);
			pos -= args.size();
		}
		return null;
	}

	/** The data type name of the key the command reads (String, Hash, List, Set, ZSet, ReJSON-RL). */
	private static String typeName(RedisCommand command) {
		String name = command.typeName();
		if (!Settings.isNullOrEmpty(name)) return name;
		switch (command.getKind()) {
		case 2: return "Hash";
		case 3: return "List";
		default: return name;
		}
	}
}
