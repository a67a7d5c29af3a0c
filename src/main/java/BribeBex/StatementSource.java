package BribeBex;

/**
 * Rows of text read forward, such as the command lines RunBatchCommand runs.
 */
public interface StatementSource {
	/**
	 * Moves to the next row and tells whether there was one.
	 */
	boolean next() throws Exception;

	/** The value of the column at the 0-based index in the current row. */
	String getString(int column) throws Exception;
}
