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

	/** Runs the statement: a SELECT reads rows, INSERT, UPDATE and DELETE write them. */
	public ResultReader execute() throws Exception {
		if (statement instanceof SelectStatement) return select();
		if (statement instanceof InsertStatement || statement instanceof UpdateStatement || statement instanceof DeleteStatement) return modify();
		throw ErrorFactory2.create(new MessageException(ErrorCategory.SQL, "The statement '" + statement.getName() + "' isn't supported."));
	}

	protected ResultReader select() throws Exception {
		throw ErrorFactory2.create(new MessageException("Running '" + statement + "' is not available yet."));
	}

	protected ResultReader modify() throws Exception {
		throw ErrorFactory2.create(new MessageException("Running '" + statement + "' is not available yet."));
	}
}
