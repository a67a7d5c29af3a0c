package BribeBex;

/**
 * One statement of a JDBC batch: the parsed query that addBatch collects.
 */
public class BatchEntry extends ParsedQuery {
	/**
	 * Both the SQL text and the parsed statement go unchanged to ParsedQuery.
	 */
	public BatchEntry(String sql, SqlStatement statement) {
		super(sql, statement);
	}
}
