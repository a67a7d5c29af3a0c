package BribeBex;

/**
 * A column of a table as the metadata lists it.
 */
class ColumnMeta {

	public ColumnMeta(ResultColumn column) {
	}

}
