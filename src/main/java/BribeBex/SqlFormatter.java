package BribeBex;

/**
 * Writes a parsed statement or expression back as SQL text.
 */
public class SqlFormatter
{
	private final StringBuilder result = new StringBuilder();

	protected SqlFormatter()
	{
	}

	public static SqlFormatter create()
	{
		return new SqlFormatter();
	}

	/**
	 * Appends the SQL text of the statement to the result.
	 */
	public void format(SqlStatement statement) throws Exception
	{
		result.append(statement.getName().toUpperCase());
		if (statement.getTable() != null)
			result.append(' ').append(statement.getTable());
	}

	public String getResult()
	{
		return result.toString();
	}

	/**
	 * The SQL text of an expression.
	 */
	public static String formatExpression(Expression expression)
	{
		StringBuilder sb = new StringBuilder();
		appendExpression(sb, expression);
		return sb.toString();
	}

	static void appendExpression(StringBuilder sb, Expression e)
	{
		if (e == null)
		{
			sb.append("NULL");
		}
		else if (e instanceof LiteralExpression)
		{
			LiteralExpression literal = (LiteralExpression)e;
			if (literal.hasName())
				sb.append(literal.getIndex() > 0 ? "?" : literal.getName());
			else
				appendValue(sb, literal.getValue());
		}
		else if (e instanceof ColumnExpression)
		{
			ColumnExpression column = (ColumnExpression)e;
			if (column.getTable() != null)
				sb.append(TableRef.quote(column.getTable().getName())).append('.');
			sb.append(column.isWildcard() ? "*" : TableRef.quote(column.getName()));
		}
		else
		{
			sb.append(e.getClass().getSimpleName());
		}
	}

	static void appendValue(StringBuilder sb, DbValue value)
	{
		switch (value.getValueType())
		{
			case NULL:
				sb.append("NULL");
				break;
			case BOOLEAN:
			case LONG:
			case DECIMAL:
				sb.append(value.asString("").toUpperCase());
				break;
			default:
				sb.append('\'').append(value.asString("").replace("'", "''")).append('\'');
		}
	}
}
