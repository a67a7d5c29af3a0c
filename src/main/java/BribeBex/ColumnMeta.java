package BribeBex;

/**
 * A column of a table as the metadata lists it.
 */
class ColumnMeta {
	private final ResultColumn column;

	public ColumnMeta(ResultColumn column) {
		this.column = column;
	}

}
