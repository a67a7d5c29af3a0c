package BribeBex;

/**
 * The parser's output for one SQL text; getStatement() gives the parsed statement.
 */
public class ParsedQuery extends QueryBuilder2
{
	public ParsedQuery(String sql, SqlStatement statement)
	{
		// The SQL text and its parsed statement are passed to QueryBuilder2 as they are.
		super(sql, statement);
	}
}
