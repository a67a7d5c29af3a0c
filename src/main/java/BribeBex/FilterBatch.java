package BribeBex;

/**
 * Collects keyed statements with their parameter values and runs them together.
 */
public interface FilterBatch {
	void addFilter(QueryCommand command, QueryBuilder2 query) throws Exception;

	void addFilterWithValues(QueryCommand command, QueryBuilder2 query, SqlParameters values) throws Exception;

	void reset() throws Exception;

	int[] execute() throws Exception;

	int getResult(int index);

	Exception getError(int index);

	int getCount();
}
