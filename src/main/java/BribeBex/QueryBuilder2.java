package BribeBex;

/**
 * A parsed query: the SQL text and the statement parsed from it. Two parsed queries are equal when
 * their SQL text is.
 */
public class QueryBuilder2
{
	protected final String sql;
	protected final SqlStatement statement;

	public QueryBuilder2(String sql, SqlStatement statement)
	{
		this.sql = sql;
		this.statement = statement;
	}

	public SqlStatement getStatement()
	{
		return statement;
	}

	/**
	 * The SQL text the statement was parsed from.
	 */
	public String getSql()
	{
		return sql;
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof QueryBuilder2 && java.util.Objects.equals(sql, ((QueryBuilder2)o).sql);
	}

	@Override
	public int hashCode()
	{
		return java.util.Objects.hashCode(sql);
	}

	@Override
	public String toString()
	{
		return sql;
	}
}
