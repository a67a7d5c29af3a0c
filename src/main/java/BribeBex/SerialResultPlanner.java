package BribeBex;

/**
 * Plans and runs a query over a node group on the calling thread (the default).
 */
class SerialResultPlanner extends ResultPlanner {
	public SerialResultPlanner(RowLock lock, QueryPlan plan, SqlStatement statement, QueryParameters parameters, ConnectionProperties properties) {
		super(lock, plan, statement, parameters, properties);
	}

	/** Reads the rows on the calling thread, the replies as the cursor goes. */
	@Override
	protected ResultReader readRows(SelectStatement select, KeyEntry table) throws Exception {
		// Uses no worker threads: readKeys reads on the calling thread as the cursor advances.
		return readKeys(select, table);
	}
}
