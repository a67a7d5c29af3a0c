package BribeBex;

/**
 * Runs JDBC batches: statements with parameter sets collected by addBatch, run by executeBatch.
 */
public interface BatchExecutor {
	void addBatch(QueryCommand command, BatchEntry entry) throws Exception;

	void addBatchWithParameters(QueryCommand command, BatchEntry entry, QueryParameters parameters) throws Exception;

	void clearBatch() throws Exception;

	int[] executeBatch() throws Exception;

	/**
	 * Read by the entry's index in the batch; getBatchError gives that entry's failure instead.
	 */
	int getBatchResult(int index);

	Exception getBatchError(int index);

	int getBatchSize();
}
