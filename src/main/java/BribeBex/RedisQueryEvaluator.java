package BribeBex;

/**
 * The QueryEngine of the Redis connector (ConnectorSetting.QueryEvaluation): evaluates queries
 * over RedisConnection3.
 */
public class RedisQueryEvaluator implements QueryEngine {
	private ConnectionProperties properties;

	@Override
	public void setProperties(ConnectionProperties properties) {
		this.properties = properties;
	}

	@Override
	public QueryResult executeQuery(ParsedQuery query) throws Exception {
		return evaluate(query);
	}

	@Override
	public QueryResult evaluate(QueryCommand command) throws Exception {
		return evaluate(command.getQuery());
	}

	@Override
	public QueryResult evaluate(ParsedQuery query) throws Exception {
		throw ErrorFactory2.create(new MessageException("Query evaluation is not available yet: " + query));
	}
}
