package BribeBex;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;

/**
 * Parses RESP2 replies from a node's socket. Sinks are queued in send order; a sink that asks for
 * a reply gets it once the replies of the sinks queued before it have been read (and kept for
 * them).
 */
class RespReplyParser {
	private final ArrayDeque<ResponseSink> queue = new ArrayDeque<ResponseSink>();
	private SocketClient client;
	private InputStream input;

	public RespReplyParser(RedisOptions options) {
	}

	/** Reads the replies from this socket; called by SocketClient.setReplyHandler. */
	void attach(SocketClient client) {
		this.client = client;
		this.input = client.getInput();
	}

	public synchronized void enqueue(ResponseSink sink) {
		// The sink keeps a reference to this parser so that it can ask it for replies.
		sink.parser = this;
		queue.add(sink);
	}

	/** The next reply of the given sink, reading ahead for the sinks queued before it. */
	synchronized Object next(ResponseSink sink) throws DriverException {
		// Replies already read ahead for this sink go out first, in the order they came.
		if (!sink.received.isEmpty()) {
			return sink.received.poll();
		}
		while (true) {
			ResponseSink head = queue.peek();
			// A sink that is not queued, because its replies were all read or fail cleared the
			// queue, has nothing left to read.
			if (head == null || !queue.contains(sink)) {
				throw ErrorFactory2.create(new MessageException("No reply is pending for this command."));
			}
			// A head with no replies left is dropped without reading a byte.
			if (head.read >= head.getExpectedCount()) {
				queue.poll();
				continue;
			}
			// The head's own deadline bounds the read, even when a later sink is the one asking.
			Object reply = readReply(head.deadline);
			head.read++;
			// Dropped as soon as its last reply is read. Example: sinks A (2 replies) and B (1);
			// B's call reads both of A's into A.received, then its own.
			if (head.read >= head.getExpectedCount()) {
				queue.poll();
			}
			if (head == sink) {
				return reply;
			}
			// Kept for the sink it belongs to, which keeps the replies in step with the sends.
			head.received.add(reply);
		}
	}

	private Object readReply(long deadline) throws DriverException {
		if (input == null || client == null || !client.isConnected()) {
			throw ErrorFactory2.connectionError(new MessageException("The connection is not opened."));
		}
		try {
			client.setReadDeadline(deadline);
			return read();
		} catch (SocketTimeoutException e) {
			fail("Timed out waiting for the reply of the Redis server.");
		} catch (IOException e) {
			fail("Reading the reply of the Redis server failed: " + Settings.getMessage(e));
		}
		// fail always throws, so this is never reached.
		return null;
	}

	/** A broken or late reply leaves the stream out of step, so the connection is closed. */
	private void fail(String message) throws DriverException {
		// Cleared so that waiting sinks get an error rather than a reply read after the break.
		queue.clear();
		client.dropped(message);
		throw ErrorFactory2.connectionError(new MessageException(message));
	}

	private Object read() throws IOException, DriverException {
		// The first byte is the RESP type marker; the rest of the line is its payload.
		int type = input.read();
		if (type < 0) {
			throw new EOFException("The server closed the connection.");
		}
		String line = readLine();
		switch (type) {
		case '+':
			return line;
		case '-':
			return new RedisError(line);
		case ':':
			// Example: ":42\r\n" gives 42L.
			return Long.valueOf(Long.parseLong(line));
		case '$': {
			int length = Integer.parseInt(line);
			// "$-1" is a nil bulk string and becomes null.
			if (length < 0) return null;
			byte[] data = new byte[length];
			int off = 0;
			while (off < length) {
				// A read may return fewer bytes than asked for, so the loop runs until the length
				// is filled.
				int n = input.read(data, off, length - off);
				if (n < 0) throw new EOFException("The server closed the connection.");
				off += n;
			}
			// Consumes the CRLF after the data, which the length does not count. Example:
			// "$3\r\nfoo\r\n" gives "foo".
			readLine();
			return new String(data, StandardCharsets.UTF_8);
		}
		case '*': {
			int count = Integer.parseInt(line);
			// "*-1" is a nil array and gives null; "*0" gives an empty list. Elements are read by
			// recursion, so arrays can nest.
			if (count < 0) return null;
			ArrayList<Object> items = new ArrayList<Object>(count);
			for (int i = 0; i < count; i++) items.add(read());
			return items;
		}
		default:
			// An IOException, so readReply closes the connection through fail.
			throw new IOException("Unknown reply type '" + (char) type + "'.");
		}
	}

	private String readLine() throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		while (true) {
			int b = input.read();
			if (b < 0) throw new EOFException("The server closed the connection.");
			// A '\r' not followed by '\n' is kept as data, together with the byte that came after
			// it.
			if (b == '\r') {
				int next = input.read();
				if (next == '\n') break;
				line.write(b);
				if (next < 0) throw new EOFException("The server closed the connection.");
				line.write(next);
				continue;
			}
			line.write(b);
		}
		return new String(line.toByteArray(), StandardCharsets.UTF_8);
	}
}
