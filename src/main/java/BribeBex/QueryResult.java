package BribeBex;

/**
 * The outcome of an evaluated query: its rows, or the number of rows it changed.
 */
public interface QueryResult {
	ResultReader getReader();

	/**
	 * The number of rows changed; reads give their rows through getReader instead.
	 */
	int getUpdateCount();
}
