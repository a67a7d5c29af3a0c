package BribeBex;

import java.util.HashMap;
import java.util.List;

/**
 * A virtual table whose rows a fetch computes: init sets up its columns (subclasses fill columns
 * first), fetchRows returns the rows for a query.
 */
abstract class ResultTableBase {
	protected final String name;
	protected ResultColumn[] columns = new ResultColumn[0];
	private HashMap<String, Integer> columnMap = new HashMap<String, Integer>();

	protected ResultTableBase(String name) {
		this.name = name;
	}

	/** Sets each column's position and table, and indexes the columns by name. */
	public void init() throws Exception {
		// Positions follow array order and replace any set by createColumn, so subclasses must
		// fill columns before init.
		for (int i = 0; i < columns.length; i++) {
			columns[i].position = i;
			columns[i].table = name;
			columns[i].baseTable = name;
		}
		// Rebuilt on each call; a repeated name maps to its last position.
		columnMap = buildColumnMap(columns);
	}

	/** A VARCHAR column of the table. */
	protected ResultColumn createColumn(int position, String columnName, int size) {
		ResultColumn column = new ResultColumn(columnName, java.sql.Types.VARCHAR, size);
		column.position = position;
		column.table = name;
		column.baseTable = name;
		return column;
	}

	/** The columns whose names are listed, in that order; all columns when names is null. */
	protected ResultColumn[] selectColumns(ResultColumn[] all, String[] names) throws DriverException {
		// Null returns the same array, not a copy.
		if (names == null) return all;
		ResultColumn[] out = new ResultColumn[names.length];
		for (int i = 0; i < names.length; i++) {
			// One missing name fails the whole selection; the output keeps the order of names,
			// repeats included.
			int index = new QueryPlan(all).indexOf(names[i], null);
			if (index < 0) {
				throw ErrorFactory.create(ErrorCategory.SQL, "The column '{0}' is not in the table '{1}'.", new Object[] { names[i], name });
			}
			out[i] = all[index];
		}
		return out;
	}

	/** The position of each column by name. */
	protected HashMap<String, Integer> buildColumnMap(ResultColumn[] cols) {
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		for (int i = 0; i < cols.length; i++) map.put(cols[i].name, i);
		return map;
	}

	public abstract List<ResultRow> fetchRows(DataAccess dataAccess, TableSchema query, FetchOptions options) throws Exception;
}
