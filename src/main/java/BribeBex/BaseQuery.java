package BribeBex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs one parsed query on a data connection as a statement does, in two steps: executeInternal
 * prepares the run (the table the query names), prepareMetadata looks up that table's columns by
 * its lower-cased name, and createResultSet runs the query (as it then stands) and returns its rows.
 */
public class BaseQuery {
	protected DataConnection connection;
	protected ParsedQuery parsedQuery;
	protected TableRef tableRef;
	/** The columns (a QueryPlan) of the query's table, by the lower-cased table name. */
	protected Map<String, Object> tableMetadata;
	private QueryParameters parameters;

	public void setConnection(DataConnection connection) {
		this.connection = connection;
	}

	public void setParsedQuery(ParsedQuery parsedQuery) {
		this.parsedQuery = parsedQuery;
	}

	public void setParameters(QueryParameters parameters) {
		this.parameters = parameters;
	}

	public QueryParameters getParameters() {
		return parameters;
	}

	/** Prepares the run: the table the query names. */
	public void executeInternal() throws Exception {
		// executeInternal must run before prepareMetadata. Without it tableRef stays null and the
		// metadata map stays empty.
		if (parsedQuery == null || parsedQuery.getStatement() == null) {
			throw ErrorFactory.create(ErrorCategory.STMT, "There is no query to run.");
		}
		tableRef = parsedQuery.getStatement().getTable();
	}

	/** Looks up the columns of the query's table. */
	public void prepareMetadata() throws Exception {
		// A new map is made on each call. It stays empty when the query names no table.
		tableMetadata = new HashMap<String, Object>();
		if (tableRef != null && tableRef.getName() != null) {
			// The key is lower-cased, so "Orders" is stored as "orders". The column lookup itself
			// uses the name as written.
			tableMetadata.put(tableRef.getName().toLowerCase(), new QueryPlan(connection.getColumns(null, null, tableRef.getName(), null)));
		}
	}

	/** Runs the query on the connection and returns its rows, read into memory. */
	public ResultSetObject createResultSet() throws Exception {
		// Null parameters run as an empty QueryParameters.
		ResultReader reader = connection.execute(connection.createCommand(parsedQuery), parameters == null ? new QueryParameters() : parameters, 0);
		List<List<Object>> rows = new ArrayList<List<Object>>();
		try {
			ResultColumn[] columns = reader.getColumns();
			while (reader.next()) {
				List<Object> row = new ArrayList<Object>();
				for (int i = 0; i < columns.length; i++) row.add(reader.getValue(i));
				rows.add(row);
			}
			return new MemoryResult(columns, rows, -1);
		} finally {
			// The reader is closed even when reading a row fails.
			reader.close();
		}
	}
}
