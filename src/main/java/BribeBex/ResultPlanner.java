package BribeBex;

/**
 * Plans and runs a query over a node group with parallel workers (ParallelMode).
 */
class ResultPlanner {
	protected final RowLock lock;
	protected final QueryPlan plan;
	protected final SqlStatement statement;
	protected final QueryParameters parameters;
	protected final ConnectionProperties properties;

	public ResultPlanner(RowLock lock, QueryPlan plan, SqlStatement statement, QueryParameters parameters, ConnectionProperties properties) {
		this.lock = lock;
		this.plan = plan;
		this.statement = statement;
		this.parameters = parameters;
		this.properties = properties;
	}

	public ResultReader execute() throws Exception {
		throw ErrorFactory2.create(new MessageException("Running '" + statement + "' is not available yet."));
	}
}
