package BribeBex;

/**
 * Runs one SCAN round on one node and hands out its keys as rows.
 */
class ScanExecutor extends CommandExecutor {
	private final long deadline;

	public ScanExecutor(long deadline, RedisConnection2 connection) {
		super(deadline, connection);
		this.deadline = deadline;
	}

	public void execute(ScanCommand scan) throws DriverException {
		// A new statement on each call, so each execute sends only this round.
		statement = new CompositeStatement(deadline, connection.getOptions());
		queue(scan);
		send();
	}

	public ResultRow createRow() {
		return new ResultRow();
	}

	public boolean next(ResultRow row) throws DriverException {
		// False once the reply holds no more rows.
		if (!hasRow(reply)) return false;
		row.setValues(java.util.Arrays.asList(readRow(reply)));
		return true;
	}

	public String[] getValues(ResultRow row) {
		return row.toArray();
	}

	/** Drops what is left of the reply. */
	public void close() {
		// Nothing is released when no reply was taken.
		if (reply != null) reply.release();
	}
}
