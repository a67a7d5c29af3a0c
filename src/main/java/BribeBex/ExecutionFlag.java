package BribeBex;

/**
 * How a QueryExecutor runs its query: QUERY returns the rows.
 */
public enum ExecutionFlag {
	QUERY
}
