package BribeBex;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a load script: its first line names the target table, its statement is the query whose
 * rows are loaded. compile checks the script; run executes the query on the session and loads
 * the rows into the session's in-memory table of the target name (mode 1 replaces the table,
 * any other mode adds to it), then returns the number of rows loaded as the update count.
 */
class ScriptRunner {
	private CommandSession connection;
	private QueryBuilder2 query;
	private int mode;
	private String target;
	private SqlStatement statement;

	public ScriptRunner(boolean async) {
	}

	public void setInfo(ConnectionInfo info) {
	}

	public void setConnection(CommandSession connection) {
		this.connection = connection;
	}

	public void setQuery(QueryBuilder2 query) {
		this.query = query;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void compile() throws DriverException {
		if (connection == null || query == null) {
			throw ErrorFactory.create(ErrorCategory.STMT, "The script has no connection or no query.");
		}
		String text = query.getSql() == null ? "" : query.getSql();
		int nl = text.indexOf('\n');
		// Only the first line names the target: "Orders\nSELECT ..." gives "Orders"; with no
		// newline the whole trimmed text is the target.
		target = (nl < 0 ? text : text.substring(0, nl)).trim();
		statement = query.getStatement();
		if (Settings.isBlank(target) || statement == null) {
			throw ErrorFactory.create(ErrorCategory.STMT, "The script names no target table or no statement.");
		}
	}

	public ResultSetObject run(Object context) throws Exception {
		// run compiles on demand, so calling compile first is optional; it throws when there is no
		// target or no statement.
		if (statement == null) {
			compile();
		}
		ResultSetObject rows = connection.executeQuery(new QueryBuilder2(statement.toString(), statement), new ParameterList());
		int count = 0;
		try {
			ResultColumn[] columns = rows.getColumns();
			DataStore store = connection.getDataStore();
			ColumnDefinition table = ColumnDefinition.named(target).build();
			// Mode 1 drops an existing table so the load replaces it; any other mode keeps it and
			// appends.
			if (mode == 1 && store.tableExists(table)) {
				store.dropTable(table);
			}
			// Created from the query's columns only when absent; an existing table keeps the
			// columns it already has.
			if (!store.tableExists(table)) {
				store.createTable(table, columns);
			}
			while (rows.next()) {
				List<Object> row = new ArrayList<Object>(columns.length);
				for (int i = 0; i < columns.length; i++) row.add(rows.getValue(i));
				store.addRows(table, row);
				count++;
			}
		} finally {
			// The result set is closed even when loading fails part way; rows added before the
			// failure stay in the table.
			rows.close();
		}
		// The caller gets the number of rows loaded as an update count, not the rows.
		return new ResultBuilder(connection, query).withUpdateCount(count).build();
	}
}
