package BribeBex;

import java.util.List;

/**
 * The rows of a temporary table, read forward.
 */
public class TableHandle implements StatementSource {
	private final ResultColumn[] columns;
	private final List<List<Object>> rows;
	/**
	 * Starts before the first row, so next() must be called before getString.
	 */
	private int index = -1;

	TableHandle(ResultColumn[] columns, List<List<Object>> rows) {
		this.columns = columns;
		this.rows = rows;
	}

	/** The position of the named column (ignoring case), or -1. */
	public int indexOf(String name) {
		for (int i = 0; i < columns.length; i++) {
			if (Settings.equalsIgnoreCase(name, columns[i].name)) return i;
		}
		return -1;
	}

	@Override
	public boolean next() {
		return ++index < rows.size();
	}

	@Override
	public String getString(int column) {
		List<Object> row = rows.get(index);
		// A row shorter than the column count reads the missing values as null.
		Object value = column < row.size() ? row.get(column) : null;
		return value == null ? null : value.toString();
	}
}
