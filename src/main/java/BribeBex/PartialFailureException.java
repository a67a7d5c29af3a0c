package BribeBex;

import java.util.ArrayDeque;

/**
 * A multi-key command that failed for some of its keys: each failure keeps the arguments to send
 * again and the "host", "port" of the node to send them to.
 */
class PartialFailureException extends DriverException {
	private final ArrayDeque<String[][]> failures = new ArrayDeque<String[][]>();
	private String[][] current;

	public PartialFailureException(String message) {
		super("partial", message);
	}

	public void add(String[] params, String[] locks) {
		// Both arrays are stored as given, not copied.
		failures.add(new String[][] { params, locks });
	}

	/** Moves to the next failure; false when none is left. */
	boolean next() {
		// Failures come out oldest first. After the last one, params() and locks() give null.
		current = failures.poll();
		return current != null;
	}

	String[] params() {
		return current == null ? null : current[0];
	}

	String[] locks() {
		return current == null ? null : current[1];
	}
}
