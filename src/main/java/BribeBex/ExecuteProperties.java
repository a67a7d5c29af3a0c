package BribeBex;

/**
 * A query to run on a cache database: the parsed query and the kind of run (1: a statement run
 * once).
 */
public class ExecuteProperties {
	private final QueryBuilder2 query;

	public ExecuteProperties(QueryBuilder2 query, int kind) {
		this.query = query;
	}

	public String getSql() {
		return query.getSql();
	}
}
