package BribeBex;

import java.util.List;

/**
 * The result of an INSERT, UPDATE or DELETE: its first column AffectedRows (Integer) tells how
 * many rows the statement changed. When the statement wrote keys it reports as generated (an
 * INSERT), a second column RedisKey holds them, one row per key, each row repeating the count;
 * otherwise there is one row.
 */
class AffectedRowsResult implements ResultReader {
	private final ResultColumn[] columns;
	private final int count;
	private final List<String> keys;
	private int row = -1;

	public AffectedRowsResult(int count) {
		this(count, null);
	}

	public AffectedRowsResult(int count, List<String> keys) {
		this.count = count;
		this.keys = keys != null && keys.isEmpty() ? null : keys;
		this.columns = this.keys == null ? new ResultColumn[] { new ResultColumn("AffectedRows", java.sql.Types.INTEGER, 10) }
				: new ResultColumn[] { new ResultColumn("AffectedRows", java.sql.Types.INTEGER, 10),
						new ResultColumn("RedisKey", java.sql.Types.VARCHAR, 2000) };
	}

	public int getCount() {
		return count;
	}

	@Override
	public ResultColumn[] getColumns() {
		return columns;
	}

	@Override
	public boolean next() {
		return ++row < (keys == null ? 1 : keys.size());
	}

	@Override
	public Object getValue(int index) throws Exception {
		if (row < 0 || row >= (keys == null ? 1 : keys.size()) || index < 0 || index >= columns.length) {
			throw ErrorFactory2.create(new MessageException(ErrorCategory.SQL, "There is no value at column " + index + " of the current row."));
		}
		return index == 0 ? (Object) Integer.valueOf(count) : keys.get(row);
	}

	@Override
	public void close() {
		row = keys == null ? 1 : keys.size();
	}
}
