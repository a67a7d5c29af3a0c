package BribeBex;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.List;

/**
 * Receives the replies owed to one sent statement. The node's RespReplyParser reads them in send
 * order and hands each to the sink it belongs to; replies read ahead for a later sink wait in
 * that sink until it asks for them.
 */
abstract class ResponseSink implements SqlReader {
	protected CompositeStatement command;
	/** Absolute deadline in epoch milliseconds for reading, or -1 for none. */
	protected long deadline = -1L;

	/** Set by RespReplyParser.enqueue. */
	RespReplyParser parser;
	/** Replies read from the socket for this sink, not yet taken. */
	final ArrayDeque<Object> received = new ArrayDeque<Object>();
	/** Replies of this sink read from the socket so far. */
	int read;
	/** Replies taken by the reader so far. */
	int taken;

	/** Header lines and bulk strings of the reply being walked by readLine/readBulk. */
	private ArrayDeque<Object> tokens = new ArrayDeque<Object>();

	protected ResponseSink(CompositeStatement command, RedisConnection2 connection, BufferPool pool) {
		this.command = command;
		if (command != null) deadline = command.getTimeout2();
	}

	/** Number of replies the statement owes: one per command it wrote. */
	int getExpectedCount() {
		return command == null ? 0 : command.getReplyCount();
	}

	@Override
	public Object nextReply() throws DriverException {
		if (parser == null) {
			throw ErrorFactory2.create(new MessageException("The command was not sent."));
		}
		// If next throws, taken is not advanced, so hasMore still counts that reply as owed.
		Object reply = parser.next(this);
		taken++;
		return reply;
	}

	/** True while the statement still owes replies that were not taken. */
	public boolean hasMore() {
		return taken < getExpectedCount();
	}

	@Override
	public String readLine() throws DataProviderException {
		try {
			// A reply is turned back into RESP-style header lines and bulk tokens only when none
			// are left, so one reply's tokens are used up in order across calls.
			while (tokens.isEmpty()) {
				flatten(nextReply(), tokens);
			}
		} catch (DriverException e) {
			throw DataProviderException.of(e);
		}
		Object token = tokens.poll();
		if (token instanceof Bulk) {
			throw new DataProviderException("redis", "A bulk string was read where a header line was expected.");
		}
		return (String) token;
	}

	@Override
	public String readBulk(int length) throws DataProviderException {
		// This never reads a new reply; it only takes the token the preceding "$n" line from
		// readLine left queued.
		Object token = tokens.poll();
		if (!(token instanceof Bulk)) {
			throw new DataProviderException("redis", "No bulk string follows the header line.");
		}
		return ((Bulk) token).text;
	}

	private static void flatten(Object reply, ArrayDeque<Object> out) throws DriverException {
		// An error reply is thrown, even when it sits inside an array.
		if (reply instanceof RedisError) {
			throw ((RedisError) reply).toException();
		} else if (reply == null) {
			// A null reply is written as the RESP null bulk string.
			out.add("$-1");
		} else if (reply instanceof Long) {
			out.add(":" + reply);
		} else if (reply instanceof List) {
			List<?> list = (List<?>) reply;
			out.add("*" + list.size());
			for (Object item : list) flatten(item, out);
		} else {
			String text = reply.toString();
			// The header counts UTF-8 bytes, as RESP does, not chars: "héllo" gives "$6".
			out.add("$" + text.getBytes(StandardCharsets.UTF_8).length);
			out.add(new Bulk(text));
		}
	}

	/**
	 * Reads and drops the replies of this sink that were not taken, so the connection stays in
	 * step for the next statement.
	 */
	public void release() {
		// The tokens of a partly walked reply are dropped first, so a later readLine starts on a
		// fresh reply.
		tokens.clear();
		try {
			while (parser != null && hasMore()) nextReply();
		} catch (DriverException e) {
			// The connection is dropped by the parser when reading fails.
		}
	}

	/** Reads further replies through the given node connection. */
	public void applyTo(RedisConnection2 connection) {
	}

	/** The first argument (the key) of the command whose reply was taken last. */
	public String getLastName() throws DriverException {
		// Before any reply is taken this asks for position -1, which gives null.
		return getNameAt(taken - 1);
	}

	/** The first argument (the key) of the command at the given position of the statement. */
	public String getNameAt(int pos) throws DriverException {
		if (command == null || pos < 0) return null;
		// Positions run across the statements, one per argument list. With lists of 2 and 3,
		// position 3 is the second list of the second command.
		for (RedisCommand cmd : command.getStatements()) {
			List<String[]> args = cmd.getArgs();
			if (pos < args.size()) return cmd.firstArg(args.get(pos));
			pos -= args.size();
		}
		return null;
	}

	private static final class Bulk {
		final String text;

		Bulk(String text) {
			this.text = text;
		}
	}
}
