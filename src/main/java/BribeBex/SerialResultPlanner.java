package BribeBex;

/**
 * Plans and runs a query over a node group on the calling thread (the default).
 */
class SerialResultPlanner extends ResultPlanner {
	public SerialResultPlanner(RowLock lock, QueryPlan plan, SqlStatement statement, QueryParameters parameters, ConnectionProperties properties) {
		super(lock, plan, statement, parameters, properties);
	}
}
