package BribeBex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The key rows of a write as a result: a row per key row (ResultRow), holding the values of the
 * given columns by name (null where the key row has none).
 */
class KeyResultSet extends MemoryResult {
	KeyResultSet(DataConnection connection, ResultColumn[] columns, List keys) {
		super(columns, rowsOf(columns, keys), -1);
	}

	private static List<List<Object>> rowsOf(ResultColumn[] columns, List keys) {
		List<List<Object>> rows = new ArrayList<List<Object>>();
		// A null list gives an empty result. Every element must be a ResultRow, or the cast fails.
		for (Object key : keys == null ? new ArrayList<Object>() : keys) {
			List<Object> row = new ArrayList<Object>();
			for (ResultColumn column : columns) row.add(((ResultRow) key).get(column.name));
			rows.add(row);
		}
		return rows;
	}

	/** Each column the table has (a QueryPlan by table name) takes the table's description: type, size, key. */
	public void setTableMetadata(Map tableMetadata) {
		if (tableMetadata == null) return;
		ResultColumn[] columns = getColumns();
		for (Object plan : tableMetadata.values()) {
			for (int i = 0; i < columns.length; i++) {
				// When several tables have a column of that name, the last plan in the map's order
				// wins.
				int index = ((QueryPlan) plan).indexOf(columns[i].name, null);
				if (index >= 0) columns[i] = ((QueryPlan) plan).getColumns()[index];
			}
		}
	}
}
