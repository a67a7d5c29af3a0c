package BribeBex;

/**
 * A statement prepared once and run for several parameter sets; after the run each set has an
 * update count, or an error.
 */
interface BatchStatement {
	/** Adds the query with its parameters to the batch; name labels the entry (null for none). */
	void addBatch(String name, QueryBuilder2 query, ParameterList parameters) throws Exception;

	/** The update count of each entry, in order; null before the batch has run. */
	int[] getUpdateCounts() throws Exception;

	/** The error of the entry, or null when it succeeded. */
	Exception getError(int index);
}
