package BribeBex;

import java.util.ArrayList;
import java.util.List;

/**
 * A result held in memory: its columns and rows (each a list of values in column order), or only
 * the number of rows a statement changed.
 */
public class MemoryResult implements ResultSetObject {
	private final ResultColumn[] columns;
	private final List<List<Object>> rows;
	private final int updateCount;
	private int index = -1;
	private CancellationToken token;

	public MemoryResult(ResultColumn[] columns, List<? extends List<?>> rows, int updateCount) {
		this.columns = columns == null ? new ResultColumn[0] : columns;
		this.rows = new ArrayList<List<Object>>();
		if (rows != null) {
			for (List<?> row : rows) this.rows.add(new ArrayList<Object>(row));
		}
		this.updateCount = updateCount;
	}

	@Override
	public ResultColumn[] getColumns() {
		return columns;
	}

	@Override
	public boolean next() throws Exception {
		if (token != null && token.isCancelled()) {
			throw ErrorFactory2.create(new MessageException("The query was cancelled."));
		}
		if (index < rows.size()) index++;
		return index < rows.size();
	}

	@Override
	public Object getValue(int column) throws Exception {
		if (index < 0 || index >= rows.size()) {
			throw ErrorFactory2.create(new MessageException("There is no current row."));
		}
		List<Object> row = rows.get(index);
		return column < row.size() ? row.get(column) : null;
	}

	@Override
	public void close() {
		index = rows.size();
	}

	@Override
	public boolean isAfterLast() {
		return index >= rows.size() && rows.size() > 0;
	}

	@Override
	public boolean absolute(int row) {
		if (row < 1 || row > rows.size()) {
			index = row < 1 ? -1 : rows.size();
			return false;
		}
		index = row - 1;
		return true;
	}

	@Override
	public Object getElement(int collectionIndex, int index) throws Exception {
		Object value = getValue(collectionIndex);
		if (value instanceof List) return ((List<?>) value).get(index);
		if (value instanceof Object[]) return ((Object[]) value)[index];
		return index == 0 ? value : null;
	}

	@Override
	public int getFetchSize() {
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
