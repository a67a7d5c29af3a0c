package BribeBex;

/**
 * Evaluates parsed queries over a connection's data.
 */
public interface QueryEngine {
	QueryResult executeQuery(ParsedQuery query) throws Exception;

	/**
	 * Takes the command, so its timeout comes along with the query.
	 */
	QueryResult evaluate(QueryCommand command) throws Exception;

	QueryResult evaluate(ParsedQuery query) throws Exception;

	void setProperties(ConnectionProperties properties);
}
