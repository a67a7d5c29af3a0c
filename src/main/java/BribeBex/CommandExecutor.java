package BribeBex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Sends one statement to one node connection and reads its replies: whole, as lines, or as the
 * rows (keys) of a SCAN.
 */
class CommandExecutor {
	protected final RedisConnection2 connection;
	protected CompositeStatement statement;
	protected PendingReply reply;
	private List<String> rows;
	private int rowIndex;

	public CommandExecutor(CompositeStatement statement, RedisConnection2 connection) {
		this.statement = statement;
		this.connection = connection;
	}

	public CommandExecutor(long deadline, RedisConnection2 connection) {
		// Starts with an empty statement using the connection's options.
		this(new CompositeStatement(deadline, connection.getOptions()), connection);
	}

	public PendingReply send() throws DriverException {
		// Reset so hasRow reads the rows of the new reply, not those of the previous one.
		rows = null;
		reply = connection.sendCommand(statement);
		return reply;
	}

	/** The next reply as a list: the elements of an array, else the reply itself; integers as text. */
	public ArrayList<Object> readResults(ResponseReader reader) throws DriverException {
		return ReplyUtil.toList(reader.nextReply());
	}

	public List readList(ResponseReader reader) throws DriverException {
		return readResults(reader);
	}

	public List<String> readLines(ResponseReader reader) throws DriverException {
		List<String> lines = new ArrayList<String>();
		for (Object item : readResults(reader)) lines.add(ReplyUtil.asString(item));
		return lines;
	}

	public void add(RedisCommand.CommandType type, String[] args) {
		statement.addRecord(type, args);
	}

	public void addKeys(RedisCommand.CommandType type, String[] args) {
		statement.addRecord(type, args);
	}

	public void queue(RedisCommand command) {
		statement.add(command);
	}

	/** True while the reply of the current command has rows left. */
	public boolean hasRow(ResponseReader reader) throws DriverException {
		// The whole reply is read on the first call; later calls only step through the held rows.
		if (rows == null) {
			String[] values = statement.current().readStrings(reader);
			// A null reply gives no rows.
			rows = values == null ? Collections.<String>emptyList() : Arrays.asList(values);
			rowIndex = 0;
		}
		return rowIndex < rows.size();
	}

	public String[] readRow(ResponseReader reader) {
		// Call only after hasRow returned true; each row is one key wrapped in a one-element
		// array.
		return new String[] { rows.get(rowIndex++) };
	}

	public int getConnectionId() {
		return connection.getId();
	}

	public CompositeStatement getStatement() {
		return statement;
	}
}
