package BribeBex;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The java.sql.Statement of a connection. It parses the SQL text with QueryBuilder2.parse and runs
 * it on the connection's RedisConnection3: createCommand, the query timeout (seconds) on the
 * QueryCommand, then execute(command, parameters, 0), whose ResultReader becomes the result.
 * <p>
 * Update counts: INSERT, UPDATE and DELETE (any statement but a SELECT) report what they changed
 * through a ResultReader whose first column is named {@value #AFFECTED_ROWS}; the value of that
 * column in the first row is the update count (a Number or its text; a reader with no rows counts
 * 0). Further columns of such a reader are the generated keys: each row holds the keys of one
 * written row there, and getGeneratedKeys has KeyedQuery read the written rows by them. A statement whose reader
 * has no AffectedRows first column returns a result set. The JDBC escape {call Proc(a, b)} is
 * passed on as EXEC Proc @x = a, @y = b, with the parameter names that the connection lists for
 * the procedure (getProcedureParameters), or the positions 1, 2, ... where it lists none.
 */
public class BaseStatement implements Statement, JdbcWrapper {
	/** The name of the first column of a ResultReader that reports an update count. */
	public static final String AFFECTED_ROWS = "AffectedRows";

	/**
	 * Group 1 is the "? =" return-value marker, group 2 the procedure name (it ends at whitespace,
	 * "(" or "}"), and group 3 the text inside the parentheses. For example, "{call Proc(1,
	 * 'a,b')};" gives "Proc" and "1, 'a,b'". DOTALL lets the arguments span lines.
	 */
	private static final Pattern CALL = Pattern.compile("^\\s*\\{\\s*(\\?\\s*=\\s*)?call\\s+([^\\s(}]+)\\s*(?:\\((.*)\\))?\\s*\\}\\s*;?\\s*$",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	protected final ConnectionSession session;
	protected final int resultSetType;
	protected final int resultSetConcurrency;
	protected final int resultSetHoldability;
	private int maxRows;
	private int queryTimeout;
	/**
	 * fetchSize and maxFieldSize are only stored and returned here.
	 */
	private int fetchSize;
	private int maxFieldSize;
	private boolean escapeProcessing = true;
	private boolean poolable;
	private boolean closeOnCompletion;
	private boolean closed;
	private BaseResultSet resultSet;
	/**
	 * -1 means there is no update count: either a result set came back or nothing has run.
	 */
	private int updateCount = -1;
	private MemoryResult generatedKeys;
	/** The query last run and its parameters, which KeyedQuery re-reads the written rows of. */
	private ParsedQuery lastQuery;
	private QueryParameters lastParameters;
	private SQLWarning warning;
	private final List<String> batch = new ArrayList<String>();

	public BaseStatement(ConnectionSession session, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		// Other result set types are served as forward-only and read-only, with a warning.
		if (resultSetType != ResultSet.TYPE_FORWARD_ONLY || resultSetConcurrency != ResultSet.CONCUR_READ_ONLY) {
			warning = new SQLWarning("Result sets are forward-only and read-only.");
		}
		this.session = session;
		// The stored type and concurrency are always the served ones, whatever was asked for, so
		// the getters report what the result sets really are.
		this.resultSetType = ResultSet.TYPE_FORWARD_ONLY;
		this.resultSetConcurrency = ResultSet.CONCUR_READ_ONLY;
		this.resultSetHoldability = resultSetHoldability;
	}

	protected void checkClosed() throws SQLException {
		if (closed) throw ConnectionUtils.createException("The statement is closed.");
		// A null connection passes; only a closed connection fails.
		BaseConnection connection = session.getContext().getConnection();
		if (connection != null && connection.isClosed()) throw ConnectionUtils.createException("The connection is closed.");
	}

	protected RedisConnection3 getDataConnection() throws SQLException {
		try {
			return session.getContext().getDataConnection();
		} catch (Exception e) {
			throw ConnectionUtils.toSQLException(e);
		}
	}

	/** The SQL text with a {call ...} escape turned into EXEC. */
	protected String translate(String sql) throws SQLException {
		// parse rejects a null text before calling this, so only other callers can get null back.
		if (!escapeProcessing || sql == null) return sql;
		Matcher call = CALL.matcher(sql);
		if (!call.matches()) return sql;
		// "{? = call ...}" is refused so that the return value is not silently dropped.
		if (call.group(1) != null) throw new SQLFeatureNotSupportedException("Return values of procedures are not supported.");
		StringBuilder exec = new StringBuilder("EXEC ").append(call.group(2));
		List<String> arguments = splitArguments(call.group(3));
		List<String> names = parameterNames(call.group(2));
		for (int i = 0; i < arguments.size(); i++) {
			// Arguments beyond the listed names fall back to their 1-based position. For example,
			// three arguments and the names [a, b] give @a, @b and @3.
			String name = i < names.size() ? names.get(i) : String.valueOf(i + 1);
			// Arguments are copied as text, not bound. For example, {call Proc(1, 'x')} with the
			// names p1 and p2 becomes "EXEC Proc @p1 = 1, @p2 = 'x'".
			exec.append(i == 0 ? " " : ", ").append('@').append(name).append(" = ").append(arguments.get(i));
		}
		return exec.toString();
	}

	/** The names of the procedure's parameters as the connection lists them, in order. */
	private List<String> parameterNames(String procedure) throws SQLException {
		List<String> names = new ArrayList<String>();
		try {
			ProcedureParameterInfo[] parameters = getDataConnection().getProcedureParameters(null, null, procedure);
			// A null array counts as no names, so every argument is named by its position.
			for (int i = 0; parameters != null && i < parameters.length; i++) names.add(parameters[i].name);
		} catch (Exception e) {
			throw ConnectionUtils.toSQLException(e);
		}
		return names;
	}

	/** The arguments of a call, split at the commas outside quotes and parentheses. */
	private static List<String> splitArguments(String text) {
		List<String> arguments = new ArrayList<String>();
		// An empty or blank argument list gives no arguments, so "{call P()}" becomes "EXEC P".
		if (text == null || text.trim().isEmpty()) return arguments;
		int depth = 0;
		char quote = 0;
		int start = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Inside quotes, commas and parentheses do not count, and only the same quote
			// character closes. For example, "'a,b', f(1,2), 3" splits into three arguments.
			if (quote != 0) {
				if (c == quote) quote = 0;
			} else if (c == '\'' || c == '"') {
				quote = c;
			} else if (c == '(') {
				depth++;
			} else if (c == ')') {
				depth--;
			} else if (c == ',' && depth == 0) {
				arguments.add(text.substring(start, i).trim());
				start = i + 1;
			}
		}
		// The text after the last comma is always added, so a trailing comma gives an empty last
		// argument.
		arguments.add(text.substring(start).trim());
		return arguments;
	}

	protected ParsedQuery parse(String sql) throws SQLException {
		if (sql == null) throw ConnectionUtils.createException("The SQL text is null.");
		try {
			return QueryBuilder2.parse(translate(sql));
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			throw ConnectionUtils.toSQLException(e);
		}
	}

	/** The command of the query with this statement's timeout. */
	protected QueryCommand createCommand(RedisConnection3 data, ParsedQuery query) throws Exception {
		QueryCommand command = data.createCommand(query);
		// The timeout is set on every command, so a setQueryTimeout call only affects later runs.
		command.setTimeout(queryTimeout);
		return command;
	}

	/** Runs the query; true when it gave a result set, false for an update count. */
	protected boolean run(ParsedQuery query, QueryParameters parameters) throws SQLException {
		checkClosed();
		// The previous result set is closed first, so a statement has at most one open result.
		clearResult();
		RedisConnection3 data = getDataConnection();
		// These are stored before the query runs, so whenever takeResult keeps keys, lastQuery is
		// set for getGeneratedKeys.
		lastQuery = query;
		lastParameters = parameters;
		ResultReader reader;
		try {
			// Null parameters become an empty parameter set.
			reader = data.execute(createCommand(data, query), parameters == null ? new QueryParameters() : parameters, 0);
		} catch (Exception e) {
			throw ConnectionUtils.toSQLException(e);
		}
		return takeResult(query, reader);
	}

	private boolean takeResult(ParsedQuery query, ResultReader reader) throws SQLException {
		if (reader == null) {
			// A null reader counts as an update of 0 rows.
			updateCount = 0;
			return false;
		}
		try {
			ResultColumn[] columns = reader.getColumns();
			// A SELECT always gives a result set, even when its first column is named
			// AffectedRows. The name match ignores case.
			boolean update = !(query.getStatement() instanceof SelectStatement) && columns != null && columns.length > 0
					&& AFFECTED_ROWS.equalsIgnoreCase(columns[0].getName());
			if (!update) {
				// maxRows is taken at this point; a later setMaxRows does not change this result
				// set.
				resultSet = new BaseResultSet(reader, this, maxRows);
				return true;
			}
			int count = 0;
			boolean first = true;
			// The columns after the first are key columns. With only AffectedRows this array is
			// empty and no keys are kept.
			ResultColumn[] keyColumns = new ResultColumn[columns.length - 1];
			System.arraycopy(columns, 1, keyColumns, 0, keyColumns.length);
			MemoryResult keys = new MemoryResult(keyColumns);
			try {
				while (reader.next()) {
					if (first) {
						// Only the first row supplies the count; later rows supply keys only.
						count = (int) BaseResultSet.toLong(reader.getValue(0));
						first = false;
					}
					if (keyColumns.length > 0) {
						Object[] row = new Object[keyColumns.length];
						for (int i = 0; i < row.length; i++) row[i] = reader.getValue(i + 1);
						keys.addRow(row);
					}
				}
			} finally {
				// The reader is closed even when reading fails partway, so an update never leaves
				// it open.
				reader.close();
			}
			updateCount = count;
			// When there are no key columns, generatedKeys stays null and getGeneratedKeys gives
			// an empty result.
			if (keyColumns.length > 0) generatedKeys = keys;
			return false;
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			throw ConnectionUtils.toSQLException(e);
		}
	}

	private void clearResult() throws SQLException {
		BaseResultSet current = resultSet;
		// The field is cleared before closing, so the resultClosed callback finds no match and
		// closeOnCompletion does not close the statement here.
		resultSet = null;
		updateCount = -1;
		generatedKeys = null;
		if (current != null) current.close();
	}

	/** Called by a result set of this statement when it closes. */
	void resultClosed(BaseResultSet closedResult) throws SQLException {
		// Only closing the current result closes the statement. The !closed check stops close()
		// from running again through the callback.
		if (closeOnCompletion && closedResult == resultSet && !closed) close();
	}

	@Override
	public ResultSet executeQuery(String sql) throws SQLException {
		checkClosed();
		// By the time this throws, an update has already run.
		if (!run(parse(sql), null)) throw ConnectionUtils.createException("The statement did not return a result set.");
		return resultSet;
	}

	@Override
	public int executeUpdate(String sql) throws SQLException {
		checkClosed();
		if (run(parse(sql), null)) {
			// The result set is closed before throwing so it is not left open; the query has
			// already run.
			clearResult();
			throw ConnectionUtils.createException("The statement returned a result set; use executeQuery.");
		}
		return updateCount;
	}

	@Override
	public boolean execute(String sql) throws SQLException {
		checkClosed();
		return run(parse(sql), null);
	}

	/**
	 * Key requests are ignored. Keys are kept whenever the update's reader has key columns.
	 */
	@Override
	public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
		return executeUpdate(sql);
	}

	@Override
	public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
		return executeUpdate(sql);
	}

	@Override
	public int executeUpdate(String sql, String[] columnNames) throws SQLException {
		return executeUpdate(sql);
	}

	@Override
	public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
		return execute(sql);
	}

	@Override
	public boolean execute(String sql, int[] columnIndexes) throws SQLException {
		return execute(sql);
	}

	@Override
	public boolean execute(String sql, String[] columnNames) throws SQLException {
		return execute(sql);
	}

	@Override
	public long executeLargeUpdate(String sql) throws SQLException {
		return executeUpdate(sql);
	}

	@Override
	public ResultSet getResultSet() throws SQLException {
		checkClosed();
		return resultSet;
	}

	@Override
	public int getUpdateCount() throws SQLException {
		checkClosed();
		return updateCount;
	}

	@Override
	public long getLargeUpdateCount() throws SQLException {
		return getUpdateCount();
	}

	@Override
	public boolean getMoreResults() throws SQLException {
		return getMoreResults(CLOSE_CURRENT_RESULT);
	}

	/** There is one result per statement, so no further one follows. */
	@Override
	public boolean getMoreResults(int current) throws SQLException {
		checkClosed();
		// -1 together with false tells JDBC callers there are no more results. KEEP_CURRENT_RESULT
		// leaves the old result set open for the caller.
		BaseResultSet previous = resultSet;
		resultSet = null;
		updateCount = -1;
		if (previous != null && current != KEEP_CURRENT_RESULT) previous.close();
		return false;
	}

	/**
	 * The rows the last INSERT wrote, as KeyedQuery reads them: by their keys, with SELECT * on
	 * the table when the keys do not hold every column the INSERT gave.
	 */
	@Override
	public ResultSet getGeneratedKeys() throws SQLException {
		checkClosed();
		// lastQuery is never null when generatedKeys is set, because run stores it before
		// takeResult.
		if (generatedKeys != null && lastQuery.getKeyspace() != null) {
			try {
				KeyedQuery keyed = new KeyedQuery();
				keyed.setConnection(getDataConnection());
				keyed.setParsedQuery(lastQuery);
				keyed.setParameters(lastParameters);
				// The flag stays set on the stored parsed query after this call.
				lastQuery.getKeyspace().setReturningKeys(true);
				keyed.executeInternal();
				// 0 reads all written rows, whatever setMaxRows says.
				return new BaseResultSet(keyed.createResultSet(), this, 0);
			} catch (Exception e) {
				throw ConnectionUtils.toSQLException(e);
			}
		}
		// With no keys, this is a result set with no columns and no rows.
		MemoryResult keys = generatedKeys != null ? generatedKeys : new MemoryResult(new ResultColumn[0]);
		return new BaseResultSet(keys, this, 0);
	}

	@Override
	public void addBatch(String sql) throws SQLException {
		checkClosed();
		batch.add(sql);
	}

	@Override
	public void clearBatch() throws SQLException {
		checkClosed();
		batch.clear();
	}

	/** Runs the collected SQL texts in order; a failure stops the batch with the counts so far. */
	@Override
	public int[] executeBatch() throws SQLException {
		checkClosed();
		// The batch is copied and then cleared, so it is empty afterwards even when an entry
		// fails.
		List<String> texts = new ArrayList<String>(batch);
		batch.clear();
		int[] counts = new int[texts.size()];
		for (int i = 0; i < texts.size(); i++) {
			try {
				// Each text is parsed and run on its own, and a SELECT fails the batch.
				if (run(parse(texts.get(i)), null)) {
					clearResult();
					throw ConnectionUtils.createException("A statement of the batch returned a result set.");
				}
				counts[i] = updateCount;
			} catch (SQLException e) {
				// Only the counts of the entries before the failed one are kept. For example, a
				// failure at entry 2 gives [c0, c1].
				int[] done = new int[i];
				System.arraycopy(counts, 0, done, 0, i);
				throw new BatchUpdateException(e.getMessage(), e.getSQLState(), e.getErrorCode(), done, e);
			}
		}
		return counts;
	}

	@Override
	public Connection getConnection() throws SQLException {
		checkClosed();
		return session.getContext().getConnection();
	}

	@Override
	public void close() throws SQLException {
		if (closed) return;
		// closed is set before the result closes, so resultClosed does nothing.
		closed = true;
		BaseResultSet current = resultSet;
		resultSet = null;
		if (current != null) current.close();
	}

	@Override
	public boolean isClosed() {
		return closed;
	}

	@Override
	public int getMaxFieldSize() throws SQLException {
		checkClosed();
		return maxFieldSize;
	}

	@Override
	public void setMaxFieldSize(int max) throws SQLException {
		checkClosed();
		if (max < 0) throw ConnectionUtils.createException("The maximum field size must not be negative.");
		maxFieldSize = max;
	}

	@Override
	public int getMaxRows() throws SQLException {
		checkClosed();
		return maxRows;
	}

	/** Result sets of later queries stop after max rows; 0 reads all. */
	@Override
	public void setMaxRows(int max) throws SQLException {
		checkClosed();
		if (max < 0) throw ConnectionUtils.createException("The maximum row count must not be negative.");
		maxRows = max;
	}

	@Override
	public long getLargeMaxRows() throws SQLException {
		return getMaxRows();
	}

	@Override
	public void setLargeMaxRows(long max) throws SQLException {
		// Values above Integer.MAX_VALUE are clamped; negative values are still rejected by
		// setMaxRows.
		setMaxRows((int) Math.min(max, Integer.MAX_VALUE));
	}

	@Override
	public void setEscapeProcessing(boolean enable) throws SQLException {
		checkClosed();
		escapeProcessing = enable;
	}

	@Override
	public int getQueryTimeout() throws SQLException {
		checkClosed();
		return queryTimeout;
	}

	/** In seconds; 0 means none. RedisConnection3.execute applies it to the query. */
	@Override
	public void setQueryTimeout(int seconds) throws SQLException {
		checkClosed();
		if (seconds < 0) throw ConnectionUtils.createException("The query timeout must not be negative.");
		queryTimeout = seconds;
	}

	@Override
	public void cancel() throws SQLException {
		throw new SQLFeatureNotSupportedException("Cancelling a statement is not supported.");
	}

	@Override
	public SQLWarning getWarnings() throws SQLException {
		checkClosed();
		return warning;
	}

	@Override
	public void clearWarnings() throws SQLException {
		checkClosed();
		warning = null;
	}

	@Override
	public void setCursorName(String name) throws SQLException {
		throw new SQLFeatureNotSupportedException("Named cursors are not supported.");
	}

	@Override
	public void setFetchDirection(int direction) throws SQLException {
		checkClosed();
		if (direction != ResultSet.FETCH_FORWARD) throw ConnectionUtils.createException("Result sets are forward-only.");
	}

	@Override
	public int getFetchDirection() throws SQLException {
		checkClosed();
		return ResultSet.FETCH_FORWARD;
	}

	@Override
	public void setFetchSize(int rows) throws SQLException {
		checkClosed();
		if (rows < 0) throw ConnectionUtils.createException("The fetch size must not be negative.");
		fetchSize = rows;
	}

	@Override
	public int getFetchSize() throws SQLException {
		checkClosed();
		return fetchSize;
	}

	@Override
	public int getResultSetConcurrency() throws SQLException {
		checkClosed();
		return resultSetConcurrency;
	}

	@Override
	public int getResultSetType() throws SQLException {
		checkClosed();
		return resultSetType;
	}

	@Override
	public int getResultSetHoldability() throws SQLException {
		checkClosed();
		return resultSetHoldability;
	}

	@Override
	public void setPoolable(boolean poolable) throws SQLException {
		checkClosed();
		this.poolable = poolable;
	}

	@Override
	public boolean isPoolable() throws SQLException {
		checkClosed();
		return poolable;
	}

	@Override
	public void closeOnCompletion() throws SQLException {
		checkClosed();
		closeOnCompletion = true;
	}

	@Override
	public boolean isCloseOnCompletion() throws SQLException {
		checkClosed();
		return closeOnCompletion;
	}
}
