package BribeBex;

/**
 * Base of the executors that run one parsed query on a data connection: setQuery, setConnection
 * and setParameters give the query, run executes it and fetchResult hands the result on.
 */
public abstract class QueryExecutor {
	protected DataConnection connection;
	protected QueryBuilder2 statement;
	protected QueryParameters parameters;
	/** The command the query was prepared into. */
	protected QueryCommand plan;
	private ResultColumn[] columns;
	private int maxRows;
	private int options;
	private ResultSetObject result;

	public void setQuery(QueryBuilder2 query) {
		this.statement = query;
	}

	public void setConnection(DataConnection connection) {
		this.connection = connection;
	}

	public void setParameters(QueryParameters parameters) {
		this.parameters = parameters;
	}

	/** The execution flags the connection runs the query with. */
	public int getOptions() {
		return options;
	}

	/** The columns the result is to have, or null for those of the query. */
	public ResultColumn[] getColumns() {
		return columns;
	}

	/** The most rows to return; 0 or less for all. */
	public int getMaxRows() {
		return maxRows;
	}

	/** Runs the query and returns its result. */
	public abstract ResultSetObject execute() throws Exception;

	/** Forgets the result of an earlier run. */
	public void reset() throws Exception {
		result = null;
	}

	/** Runs the query: the result is kept for fetchResult. */
	public void run() throws Exception {
		// Clears the old result first, so a failed run leaves no stale result behind.
		reset();
		ExecutionResult r = executeWithFlag(plan, ExecutionFlag.QUERY);
		// A null execution result leaves the result null.
		result = r == null ? null : r.getResult();
	}

	protected ExecutionResult executeWithFlag(QueryCommand command, ExecutionFlag flag) throws Exception {
		// The subclass's execute runs the query; passThrough may then wrap its result.
		return new ExecutionResult(passThrough(execute()));
	}

	/** The result as it is handed on; subclasses may wrap it. */
	protected ResultSetObject passThrough(ResultSetObject result) throws Exception {
		return result;
	}

	/**
	 * Null before the first run, after reset, and after a run that failed.
	 */
	public ResultSetObject getResult() {
		return result;
	}

	public ResultSetObject fetchResult() throws Exception {
		return getResult();
	}
}
