package BribeBex;

/**
 * The columns of the table a query reads or writes, looked up by name or position.
 */
public class QueryPlan {
	private final ResultColumn[] columns;

	public QueryPlan(ResultColumn[] columns) {
		// A null array becomes empty, so the count is 0 and every lookup returns -1.
		this.columns = columns == null ? new ResultColumn[0] : columns;
	}

	public ResultColumn[] getColumns() {
		return columns;
	}

	public int getColumnCount() {
		return columns.length;
	}

	/** The position of the named column (ignoring case), or -1. */
	public int indexOf(String name, String table) {
		// The first match wins when two columns differ only in case.
		for (int i = 0; i < columns.length; i++) {
			if (Settings.equalsIgnoreCase(name, columns[i].name)) return i;
		}
		return -1;
	}

	/** The position of the named column, or -1. */
	public int findColumn(String name) {
		return indexOf(name, null);
	}

	public boolean isKeyColumn(int index) {
		// index must be in range, or this throws ArrayIndexOutOfBoundsException.
		return columns[index].key;
	}

	public String getColumnNameAt(int index) {
		return columns[index].name;
	}

	public int getColumnTypeAt(int index) {
		return columns[index].dataType;
	}

	/** True when the table has the named column (ignoring case). */
	public boolean hasColumn(String name) {
		return indexOf(name, null) >= 0;
	}

	/** True when the named column is a key column of the table. */
	public boolean isKeyColumn(String name) {
		int index = indexOf(name, null);
		// An unknown name counts as not a key column rather than an error.
		return index >= 0 && columns[index].key;
	}
}
