package BribeBex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * A result held in memory: its columns and rows (each a list of values in column order), or only
 * the number of rows a statement changed. The database metadata result sets, generated keys, the
 * rows a stored procedure emits and the result of an INSERT, UPDATE or DELETE are read through it.
 */
public class MemoryResult implements ResultSetObject {
	private final ResultColumn[] columns;
	private final List<List<Object>> rows;
	private final int updateCount;
	/**
	 * -1 is before the first row; rows.size() is after the last.
	 */
	private int index = -1;
	private CancellationToken token;

	public MemoryResult(ResultColumn[] columns, List<? extends List<?>> rows, int updateCount) {
		this.columns = columns == null ? new ResultColumn[0] : columns;
		this.rows = new ArrayList<List<Object>>();
		if (rows != null) {
			// Each row is copied, so later changes to the caller's lists do not reach this result.
			for (List<?> row : rows) this.rows.add(new ArrayList<Object>(row));
		}
		this.updateCount = updateCount;
	}

	/** No rows yet: addRow adds them. */
	public MemoryResult(ResultColumn[] columns) {
		// An update count of -1 marks a result that has rows.
		this(columns, null, -1);
	}

	/** Columns of the names and java.sql.Types codes, positioned in order. */
	public static ResultColumn[] columns(String[] names, int[] types) {
		ResultColumn[] columns = new ResultColumn[names.length];
		for (int i = 0; i < names.length; i++) {
			columns[i] = new ResultColumn(names[i], types[i], new DbConnection(2000).getTypeInfo(types[i], null, null, null).length);
			columns[i].position = i;
		}
		return columns;
	}

	/**
	 * The rows a stored procedure emitted. The columns are the names of all rows, in the order of
	 * their positions and then of their first appearance, all of them text; a row without a column
	 * gives null there.
	 */
	public static MemoryResult of(List<ResultRow> rows) {
		List<String> names = new ArrayList<String>();
		for (ResultRow row : rows) {
			List<Map.Entry<String, Integer>> entries = new ArrayList<Map.Entry<String, Integer>>(row.getColumnMap().entrySet());
			// Sorting each row's entries by position gives position order first, then first
			// appearance. Worked: rows {a:0,b:1} and {c:0,a:1} give a, b, c.
			entries.sort(Map.Entry.comparingByValue());
			for (Map.Entry<String, Integer> entry : entries) {
				if (!names.contains(entry.getKey())) names.add(entry.getKey());
			}
		}
		ResultColumn[] columns = new ResultColumn[names.size()];
		for (int i = 0; i < columns.length; i++) {
			// 12 is java.sql.Types.VARCHAR, so every column is text, 2000 wide.
			columns[i] = new ResultColumn(names.get(i), 12, 2000);
			columns[i].position = i;
		}
		MemoryResult result = new MemoryResult(columns);
		for (ResultRow row : rows) {
			Object[] values = new Object[columns.length];
			for (int i = 0; i < values.length; i++) values[i] = row.get(names.get(i));
			result.addRow(values);
		}
		return result;
	}

	/**
	 * The result of an INSERT, UPDATE or DELETE: its first column AffectedRows (Integer) tells how
	 * many rows the statement changed. When the statement wrote keys it reports as generated (an
	 * INSERT), a second column RedisKey holds them, one row per key, each row repeating the count;
	 * otherwise there is one row.
	 */
	public static MemoryResult affectedRows(int count, List<String> keys) {
		boolean withKeys = keys != null && !keys.isEmpty();
		ResultColumn affected = new ResultColumn("AffectedRows", java.sql.Types.INTEGER, 10);
		MemoryResult result = new MemoryResult(withKeys ? new ResultColumn[] { affected, new ResultColumn("RedisKey", java.sql.Types.VARCHAR, 2000) }
				: new ResultColumn[] { affected }, null, count);
		if (!withKeys) result.addRow(count);
		else for (String key : keys) result.addRow(count, key);
		return result;
	}

	/** Adds a row; its values are in column order. */
	public void addRow(Object... values) {
		rows.add(new ArrayList<Object>(Arrays.asList(values)));
	}

	@Override
	public ResultColumn[] getColumns() {
		return columns;
	}

	@Override
	public boolean next() throws Exception {
		// Cancellation is checked on every next call, before the cursor moves.
		if (token != null && token.isCancelled()) {
			throw ErrorFactory2.create(new MessageException("The query was cancelled."));
		}
		// The index stops at rows.size(), so next past the end keeps returning false.
		if (index < rows.size()) index++;
		return index < rows.size();
	}

	@Override
	public Object getValue(int column) throws Exception {
		if (index < 0 || index >= rows.size()) {
			throw ErrorFactory2.create(new MessageException("There is no current row."));
		}
		List<Object> row = rows.get(index);
		// A row shorter than the columns gives null for the missing values.
		return column < row.size() ? row.get(column) : null;
	}

	@Override
	public void close() {
		// Closing moves past the last row but keeps the rows, so absolute can still position the
		// cursor again.
		index = rows.size();
	}

	@Override
	public boolean isAfterLast() {
		// An empty result is never after last, as ResultSet.isAfterLast requires.
		return index >= rows.size() && rows.size() > 0;
	}

	@Override
	public boolean absolute(int row) {
		if (row < 1 || row > rows.size()) {
			// Out of range, the cursor goes before the first row when row < 1, and otherwise after
			// the last row.
			index = row < 1 ? -1 : rows.size();
			return false;
		}
		index = row - 1;
		return true;
	}

	@Override
	public Object getElement(int collectionIndex, int index) throws Exception {
		Object value = getValue(collectionIndex);
		// A list or array yields its element at index; a plain value counts as a one-element
		// collection.
		if (value instanceof List) return ((List<?>) value).get(index);
		if (value instanceof Object[]) return ((Object[]) value)[index];
		return index == 0 ? value : null;
	}

	@Override
	public int getFetchSize() {
		// All rows are already held, so the fetch size is the row count.
		return rows.size();
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public void setCancellationToken(CancellationToken token) {
		this.token = token;
	}

	@Override
	public int getUpdateCount() {
		return updateCount;
	}
}
