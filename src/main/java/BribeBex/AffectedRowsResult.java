package BribeBex;

/**
 * The result of an INSERT, UPDATE or DELETE: one row whose single column AffectedRows (Integer)
 * tells how many rows the statement changed.
 */
class AffectedRowsResult implements ResultReader {
	private final ResultColumn[] columns = { new ResultColumn("AffectedRows", java.sql.Types.INTEGER, 10) };
	private final int count;
	private int row = -1;

	public AffectedRowsResult(int count) {
		this.count = count;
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
		return ++row == 0;
	}

	@Override
	public Object getValue(int index) throws Exception {
		if (row != 0 || index != 0) {
			throw ErrorFactory2.create(new MessageException(ErrorCategory.SQL, "There is no value at column " + index + " of the current row."));
		}
		return Integer.valueOf(count);
	}

	@Override
	public void close() {
		row = 1;
	}
}
