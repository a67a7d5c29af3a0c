/*
 * Tables are keyed by name ignoring case, so "t#TEMP" and "T#temp" are one table, and every public
 * method locks the whole store. insert creates a table on first use from the statement's columns,
 * then adds a row. openTable and Table.execute give out a copy of the row list taken at that
 * moment, so later inserts do not change a handle or result already given. The rows inside are the
 * same lists.
 */
package BribeBex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The temporary tables of a connection ("name#TEMP"), kept in memory.
 */
public class DataStore {
	private final Map<String, Table> tables = new TreeMap<String, Table>(String.CASE_INSENSITIVE_ORDER);

	static final class Table {
		final ResultColumn[] columns;
		final List<List<Object>> rows = new ArrayList<List<Object>>();

		Table(ResultColumn[] columns) {
			this.columns = columns;
		}

		/** The rows of the table as a result; maxRows 0 or less reads all. */
		synchronized ResultSetObject execute(QueryHandle handle, QueryParameters parameters, int maxRows) throws DriverException {
			if (handle == null || handle.isClosed()) {
				throw ErrorFactory2.create(new MessageException("The query is not open."));
			}
			List<List<Object>> copy = new ArrayList<List<Object>>(rows);
			// The copy is cut with subList: 10 rows with maxRows 3 give the first 3, and maxRows 0
			// or -1 gives all 10.
			if (maxRows > 0 && copy.size() > maxRows) copy = copy.subList(0, maxRows);
			return new MemoryResult(columns, copy, -1);
		}
	}

	public synchronized boolean tableExists(TableRef table) {
		return tables.containsKey(table.getName());
	}

	public synchronized void createTable(TableRef table, ResultColumn[] columns) throws DriverException {
		// A name already in use, in any case, is an error rather than a replacement.
		if (tables.containsKey(table.getName())) {
			throw ErrorFactory2.create(new MessageException("The table '" + table.getName() + "' already exists."));
		}
		tables.put(table.getName(), new Table(columns));
	}

	public synchronized void dropTable(TableRef table) {
		// Dropping a table that does not exist does nothing.
		tables.remove(table.getName());
	}

	/** Adds one row; its values are in column order. */
	public synchronized void addRows(TableRef table, List row) throws DriverException {
		// The row is copied, so later changes to the caller's list do not reach the table.
		find(table).rows.add(new ArrayList<Object>(row));
	}

	public synchronized TableHandle openTable(TableRef table) throws DriverException {
		Table found = find(table);
		return new TableHandle(found.columns, new ArrayList<List<Object>>(found.rows));
	}

	/**
	 * INSERT INTO name#TEMP (column, ...) VALUES (...): adds the row, first creating the table with
	 * these columns (as text) when it does not exist. Returns an empty result.
	 */
	public synchronized ResultReader insert(InsertStatement statement, ParameterContext parameters) throws DriverException {
		TableRef table = statement.getTable();
		if (!tableExists(table)) {
			ResultColumn[] columns = new ResultColumn[statement.getItems().size()];
			for (int i = 0; i < columns.length; i++) {
				// The new columns take the items' names and type code 12, java.sql.Types.VARCHAR,
				// of size 2000.
				columns[i] = new ResultColumn(((ColumnExpression) statement.getItems().get(i)).getName(), 12, 2000);
			}
			createTable(table, columns);
		}
		Table found = find(table);
		List<Object> row = new ArrayList<Object>();
		// Starts with all nulls, so unnamed columns stay null: for a table (a, b, c), INSERT (b)
		// gives [null, value, null].
		for (int i = 0; i < found.columns.length; i++) row.add(null);
		for (SelectItem item : statement.getItems()) {
			ColumnExpression column = (ColumnExpression) item;
			// A handle with no rows serves only for the name lookup; -1 means the column is
			// absent.
			int index = new TableHandle(found.columns, null).indexOf(column.getName());
			if (index == -1) {
				// The row is not added, so values already set for earlier items are dropped.
				throw ErrorFactory2.create(new MessageException("The table '" + table.getName() + "' has no column '" + column.getName() + "'."));
			}
			row.set(index, ProcedureDispatcher.valueOf(column.getValueExpression(), parameters));
		}
		found.rows.add(row);
		// An empty result, with no columns or rows.
		return new MemoryResult(null, null, -1);
	}

	private Table find(TableRef table) throws DriverException {
		Table found = tables.get(table.getName());
		if (found == null) {
			throw ErrorFactory2.create(new MessageException("The table '" + table.getName() + "' does not exist."));
		}
		return found;
	}

	/** Prepares a query on the table, which must exist. */
	public synchronized QueryHandle prepareQuery(TableRef table) throws DriverException {
		// Only checks that the table exists and throws if it does not.
		find(table);
		return new QueryHandle(table);
	}

	public synchronized Table getTable(TableRef table) throws DriverException {
		return find(table);
	}
}
