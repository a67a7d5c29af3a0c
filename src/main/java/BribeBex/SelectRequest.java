package BribeBex;

/**
 * A query an AggregateEvaluator prepares: the parsed query, the columns wanted (null for all),
 * and the catalog and schema it runs in (null for the connection's).
 */
public class SelectRequest {
	/**
	 * Stored as given; columns null asks for every column of the query.
	 */
	public final QueryBuilder2 query;
	public final ResultColumn[] columns;

	public SelectRequest(QueryBuilder2 query, ResultColumn[] columns, String catalog, String schema) {
		this.query = query;
		this.columns = columns;
	}
}
