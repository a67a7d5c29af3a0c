package BribeBex;

import java.util.ArrayList;
import java.util.List;

/**
 * The filters of a batch that share one query: their batch indexes and parameter values.
 */
class FilterQuery {
	private final QueryBuilder2 query;
	private final List<Integer> indexes = new ArrayList<Integer>();
	private final List<SqlParameters> valuesList = new ArrayList<SqlParameters>();

	public FilterQuery(QueryBuilder2 query) {
		this.query = query;
	}

	/** Adds the filter at the batch index; values may be null. */
	public void addIndex(int index, SqlParameters values) {
		indexes.add(index);
		// Null values are skipped, so valuesList can be shorter than indexes and its positions
		// need not line up with them.
		if (values != null) valuesList.add(values);
	}

	public QueryBuilder2 getQuery() {
		return query;
	}

	public List<Integer> getIndexes() {
		return indexes;
	}

	public List<SqlParameters> getValuesList() {
		return valuesList;
	}
}
