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

	/**
	 * Runs an INSERT, UPDATE or DELETE: a DELETE through RedisDeleteHandler, a write to the Keys
	 * table (or a table named after a key) through RedisWriteCommandBuilder, a write to a table of
	 * a key pattern through TableKeyCommand. The result's first column tells the affected count;
	 * an INSERT also gives the keys it wrote (its generated keys) in a RedisKey column, one row
	 * each.
	 */
	protected ResultReader modify() throws Exception {
		RedisSettings settings = lock.getSettings();
		QueryBuilder2 query = new QueryBuilder2(statement.toString(), statement);
		long deadline = settings.queryTimeout > 0 ? System.currentTimeMillis() + settings.queryTimeout : -1L;
		CompositeStatement commands = new CompositeStatement(deadline, settings);
		java.util.List<String> keys = null;
		if (statement instanceof DeleteStatement) {
			new RedisDeleteHandler(query, plan, (TableSchema) statement).build(lock, parameters, commands);
		} else if (QueryBuilder.isSimpleTable(statement, settings)) {
			StatementContext.setCurrentStatement(new WriteStatement(statement));
			try {
				keys = new RedisWriteCommandBuilder(query, plan, statement.getTable()).build(new ExecutionContext(parameters), commands);
			} finally {
				StatementContext.setCurrentStatement(null);
			}
		} else {
			keys = new TableKeyCommand(query, plan, settings).build(new ResultAssembler(parameters), commands);
		}
		int count = commands.getStatements().isEmpty() ? 0 : lock.executeQuery(commands).run();
		return new AffectedRowsResult(count, statement instanceof InsertStatement ? keys : null);
	}
}
