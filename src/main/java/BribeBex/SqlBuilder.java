package BribeBex;

/**
 * Writes statements as SQL text, as SqlFormatter does (add and generate append a statement; build,
 * toSql and getSql give the text), and also writes a FromClause (SELECT ... INTO ... FROM), CREATE
 * TABLE, ALTER TABLE ... RENAME TO, TRUNCATE TABLE, INSERT ... SELECT and a table name. The dialect named by forType only labels the builder: the text is the parser's SQL.
 */
public class SqlBuilder extends SqlFormatter
{
	/**
	 * Only handed on to the builder for an INSERT's SELECT; no text depends on it.
	 */
	private final String dialect;
	/**
	 * Text of the forms written here. getResult() puts it after all SqlFormatter text, whatever
	 * the call order, and statements are joined with no separator.
	 */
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

	/**
	 * Like create() and createDefault(), it returns a new builder each call, not a shared one.
	 */
	public static SqlBuilder getInstance()
	{
		return new SqlBuilder(null);
	}

	public static SqlBuilder forType(String dialect)
	{
		return new SqlBuilder(dialect);
	}

	/** Appends the statement, as generate does. */
	public void add(Object statement) throws Exception
	{
		generate(statement);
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
				// Items that are not expressions are written by their toString().
				extra.append(item instanceof Expression ? SqlFormatter.formatExpression((Expression)item) : String.valueOf(item));
			}
			if (select.getInto() != null)
				extra.append(" INTO ").append(select.getInto().getDisplayName());
			extra.append(" FROM ").append(formatTable(from.getTable()));
		}
		else if (node instanceof CreateTableCommand)
		{
			CreateTableCommand create = (CreateTableCommand)node;
			extra.append("CREATE TABLE ").append(create.isIfNotExists() ? "IF NOT EXISTS " : "")
				.append(formatTable(create.getTable())).append(" (");
			StringBuilder keys = new StringBuilder();
			for (int i = 0; i < create.getColumns().size(); i++)
			{
				ColumnBuilder column = create.getColumns().get(i);
				extra.append(i > 0 ? ", " : "").append(column.toSql());
				// Key columns are gathered, in column order, into one table-level clause, e.g. ",
				// PRIMARY KEY (a, b)" with each name quoted by TableRef.quote.
				if (column.primaryKey)
					keys.append(keys.length() > 0 ? ", " : "").append(TableRef.quote(column.name));
			}
			if (keys.length() > 0)
				extra.append(", PRIMARY KEY (").append(keys).append(')');
			extra.append(')');
		}
		else if (node instanceof AlterTableStatement)
		{
			AlterTableStatement alter = (AlterTableStatement)node;
			extra.append("ALTER TABLE ").append(formatTable(alter.getTable()));
			// With no action, only "ALTER TABLE name" is written.
			if (alter.getAction() != null)
				extra.append(" RENAME TO ").append(formatTable(alter.getAction().getNewName()));
		}
		else if (node instanceof TruncateTableStatement)
		{
			extra.append("TRUNCATE TABLE ").append(formatTable(((TruncateTableStatement)node).getTable()));
		}
		else if (node instanceof InsertStatement && ((InsertStatement)node).getSelect() != null)
		{
			InsertStatement insert = (InsertStatement)node;
			extra.append("INSERT INTO ").append(formatTable(insert.getTable())).append(" (");
			for (int i = 0; i < insert.getItems().size(); i++)
			{
				SelectItem item = insert.getItems().get(i);
				extra.append(i > 0 ? ", " : "").append(item instanceof Expression ? SqlFormatter.formatExpression((Expression)item) : String.valueOf(item));
			}
			// A separate builder, so the SELECT's text is taken alone rather than joining this
			// builder's result.
			SqlBuilder select = new SqlBuilder(dialect);
			select.format(insert.getSelect());
			extra.append(") ").append(select.getResult());
		}
		else
		{
			// Anything else must be an SqlStatement, or the cast throws ClassCastException.
			format((SqlStatement)node);
		}
		// The whole text so far, not only this statement's.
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
