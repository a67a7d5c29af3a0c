package BribeBex;

/**
 * Writes statements as SQL text, as SqlFormatter does (add and generate append a statement; build,
 * toSql and getSql give the text), and also writes a FromClause (SELECT ... INTO ... FROM) and a
 * table name. The dialect named by forType only labels the builder: the text is the parser's SQL.
 */
public class SqlBuilder extends SqlFormatter
{
	private final String dialect;
	private final StringBuilder extra = new StringBuilder();

	protected SqlBuilder(String dialect)
	{
		this.dialect = dialect;
	}

	public static SqlBuilder create()
	{
		return new SqlBuilder(null);
	}

	public static SqlBuilder createDefault()
	{
		return new SqlBuilder(null);
	}

	public static SqlBuilder getInstance()
	{
		return new SqlBuilder(null);
	}

	public static SqlBuilder forType(String dialect)
	{
		return new SqlBuilder(dialect);
	}

	public String getDialect()
	{
		return dialect;
	}

	public void add(SqlStatement statement) throws Exception
	{
		format(statement);
	}

	/** Appends the statement (or FromClause) and returns the whole text so far. */
	public String generate(Object node) throws Exception
	{
		if (node instanceof FromClause)
		{
			FromClause from = (FromClause)node;
			SelectStatement select = from.getSelect();
			extra.append("SELECT ");
			for (int i = 0; i < select.getItems().size(); i++)
			{
				SelectItem item = select.getItems().get(i);
				extra.append(i > 0 ? ", " : "");
				extra.append(item instanceof Expression ? SqlFormatter.formatExpression((Expression)item) : String.valueOf(item));
			}
			if (select.getInto() != null)
				extra.append(" INTO ").append(select.getInto().getDisplayName());
			extra.append(" FROM ").append(formatTable(from.getTable()));
		}
		else
		{
			format((SqlStatement)node);
		}
		return getSql();
	}

	/** The table's name as SQL writes it: [catalog].[schema].[name]. */
	public String formatTable(TableRef table)
	{
		return table.getDisplayName();
	}

	@Override
	public String getResult()
	{
		return super.getResult() + extra;
	}

	public String build()
	{
		return getResult();
	}

	public String toSql()
	{
		return getResult();
	}

	public String getSql()
	{
		return getResult();
	}
}
