package BribeBex;

/**
 * Computes the value of a column of a metadata result from the other values of the current row,
 * and describes the computed column.
 */
abstract class ColumnResolverBase {
	/**
	 * Called once per row; the reader is on the row whose other values are used.
	 */
	public abstract Object resolve(ColumnSource columns, ResultSetObject reader) throws Exception;

	public abstract ColumnMetadata getMetadata(ColumnSource columns) throws Exception;
}
