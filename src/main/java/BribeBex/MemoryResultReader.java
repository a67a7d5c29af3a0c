package BribeBex;

import java.util.ArrayList;
import java.util.List;

/**
 * A ResultReader over rows held in memory: the database metadata result sets, update counts and
 * generated keys are read through it, so one ResultSet class serves them and the query results.
 */
public class MemoryResultReader implements ResultReader {
	private final ResultColumn[] columns;
	private final List<Object[]> rows;
	private int current = -1;

	public MemoryResultReader(ResultColumn[] columns) {
		this(columns, new ArrayList<Object[]>());
	}

	public MemoryResultReader(ResultColumn[] columns, List<Object[]> rows) {
		this.columns = columns;
		this.rows = rows;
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

	/** Adds a row; its values are in column order. */
	public void addRow(Object... values) {
		rows.add(values);
	}

	public int getRowCount() {
		return rows.size();
	}

	@Override
	public ResultColumn[] getColumns() {
		return columns;
	}

	@Override
	public boolean next() {
		if (current < rows.size()) current++;
		return current < rows.size();
	}

	@Override
	public Object getValue(int index) throws Exception {
		if (current < 0 || current >= rows.size()) throw ErrorFactory2.create(new MessageException("There is no current row."));
		Object[] row = rows.get(current);
		return index < row.length ? row[index] : null;
	}

	@Override
	public void close() {
		current = rows.size();
	}
}
