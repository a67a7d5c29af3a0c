package BribeBex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The rows a stored procedure emitted (ResultRow) read as a ResultReader. The columns are the
 * names of all rows, in the order of their positions and then of their first appearance, all of
 * them text; a row without a column gives null there.
 */
public class RowListReader implements ResultReader {
	private final List<ResultRow> rows;
	private final ResultColumn[] columns;
	private int index = -1;

	public RowListReader(List<ResultRow> rows) {
		this.rows = rows;
		List<String> names = new ArrayList<String>();
		for (ResultRow row : rows) {
			List<Map.Entry<String, Integer>> entries = new ArrayList<Map.Entry<String, Integer>>(row.getColumnMap().entrySet());
			entries.sort(Map.Entry.comparingByValue());
			for (Map.Entry<String, Integer> entry : entries) {
				if (!names.contains(entry.getKey())) names.add(entry.getKey());
			}
		}
		columns = new ResultColumn[names.size()];
		for (int i = 0; i < columns.length; i++) {
			columns[i] = new ResultColumn(names.get(i), 12, 2000);
			columns[i].position = i;
		}
	}

	@Override
	public ResultColumn[] getColumns() {
		return columns;
	}

	@Override
	public boolean next() {
		if (index < rows.size()) index++;
		return index < rows.size();
	}

	@Override
	public Object getValue(int column) {
		return rows.get(index).get(columns[column].name);
	}

	@Override
	public void close() {
		index = rows.size();
	}
}
