package BribeBex;

/**
 * The rows a query returns, read forward.
 */
public interface ResultReader {
	ResultColumn[] getColumns() throws Exception;

	/**
	 * Advances to the next row; false once the rows are used up, and the current row is then
	 * undefined.
	 */
	boolean next() throws Exception;

	/** The value of the column at the 0-based index in the current row. */
	Object getValue(int index) throws Exception;

	void close() throws Exception;
}
