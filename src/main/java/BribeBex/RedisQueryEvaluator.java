package BribeBex;

/**
 * The QueryEngine of the Redis connector (ConnectorSetting.QueryEvaluation): evaluates queries
 * over RedisConnection3.
 */
public class RedisQueryEvaluator implements QueryEngine {
	private ConnectionProperties properties;

	@Override
	public void setProperties(ConnectionProperties properties) {
		this.properties = properties;
	}

	@Override
	public QueryResult executeQuery(ParsedQuery query) throws Exception {
		return evaluate(query);
	}

	@Override
	public QueryResult evaluate(QueryCommand command) throws Exception {
		return evaluate(command.getQuery());
	}

	@Override
	/** Runs the query on the connection's RedisConnection3; a write's count comes from its AffectedRows column. */
	public QueryResult evaluate(ParsedQuery query) throws Exception {
		// setProperties must have been called first, with a ConnectionContext, or this cast or
		// dereference throws.
		RedisConnection3 connection = ((ConnectionContext) properties).getDataConnection();
		final ResultReader reader = connection.execute(connection.createCommand(query), new QueryParameters(), 0);
		// A statement counts as a write only when it is not a SELECT and its first column is named
		// AffectedRows.
		final boolean write = !(query.getStatement() instanceof SelectStatement) && reader.getColumns().length > 0
				&& "AffectedRows".equals(reader.getColumns()[0].getName());
		// Reading the count moves the reader past the first row. Reads, and writes with no row,
		// report -1.
		final int count = write && reader.next() ? ((Number) reader.getValue(0)).intValue() : -1;
		return new QueryResult() {
			@Override
			public ResultReader getReader() {
				return reader;
			}

			@Override
			public int getUpdateCount() {
				return count;
			}
		};
	}
}
