package BribeBex;

/**
 * What requests of a session are built and sent in: the session's node group and the deadline.
 */
class ExecutionContext {
	private final RowLock session;
	private final long deadline;

	public ExecutionContext(RowLock session, long deadline) {
		this.session = session;
		this.deadline = deadline;
	}

	public RowLock getSession() {
		return session;
	}

	/** Absolute deadline in epoch milliseconds, or -1. */
	public long getDeadline() {
		return deadline;
	}
}
