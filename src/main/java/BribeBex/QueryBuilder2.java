package BribeBex;

/**
 * A parsed query: the SQL text and the statement parsed from it. Two parsed queries are equal when
 * their SQL text is. The static methods are the parser's entry: lex() splits the text into
 * tokens, parse() (or build()) returns the ParsedQuery, choosing the statement class by the first
 * keyword.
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

	/**
	 * The query of a script: its text is the script's parts, one a line, and its statement the
	 * first statement among them.
	 */
	public QueryBuilder2(TaskHolder tasks)
	{
		this(tasks.getText(), tasks.getStatement());
	}

	/**
	 * The kind of write the statement makes, or null when it makes none.
	 */
	public OperationType getOperation()
	{
		// Checked in this order; any other statement, such as SELECT or EXEC, makes no write.
		if (statement instanceof InsertStatement) return OperationType.INSERT;
		if (statement instanceof UpdateStatement) return OperationType.UPDATE;
		if (statement instanceof DeleteStatement) return OperationType.DELETE;
		return null;
	}

	public SqlStatement getStatement()
	{
		return statement;
	}

	/**
	 * The statement as the query or data statement over the key space it reads (a SELECT, INSERT,
	 * UPDATE, DELETE or EXECUTE); null for other statements.
	 */
	public TableSchema getKeyspace()
	{
		return statement instanceof TableSchema ? (TableSchema)statement : null;
	}

	/**
	 * The SQL text the statement was parsed from.
	 */
	public String getSql()
	{
		return sql;
	}

	/**
	 * The tokenizer over the SQL text, ready for parse(SqlTokenizer).
	 */
	public static SqlTokenizer lex(String sql)
	{
		return new SqlTokenizer(sql);
	}

	public static ParsedQuery parse(String sql) throws DriverException
	{
		return parse(lex(sql));
	}

	public static ParsedQuery build(String sql) throws DriverException
	{
		return parse(sql);
	}

	/**
	 * Parses one statement: SELECT, INSERT, UPDATE, DELETE, EXEC/EXECUTE, DROP TABLE/VIEW,
	 * DROP SCHEMA, USE, CACHE, NATIVEEXECUTE or KILL.
	 */
	public static ParsedQuery parse(SqlTokenizer tokenizer) throws DriverException
	{
		return new ParsedQuery(tokenizer.getText(), parseStatement(tokenizer, null));
	}

	public static SqlStatement parseStatement(SqlTokenizer t, SqlContext context) throws DriverException
	{
		// The first keyword picks the statement class, which then reads from the same tokenizer.
		TokenReader first = t.peek();
		try
		{
			if (first.is("SELECT"))
				return new SelectStatement(t, context);
			if (first.is("INSERT"))
				return new InsertStatement(t, context);
			if (first.is("UPDATE"))
				return new UpdateStatement(t, context);
			if (first.is("DELETE"))
				return new DeleteStatement(t, context);
			if (first.is("EXEC") || first.is("EXECUTE"))
				return new ExecuteStatement(t, context);
			if (first.is("DROP"))
				return t.lookAhead(1).is("SCHEMA") ? new SchemaStatement(t, context) : new CreateTableStatement(t, context);
			if (first.is("USE"))
				return new UseStatement(t, context);
			if (first.is("CACHE"))
				return new CacheClause(t, context);
			if (first.is("NATIVEEXECUTE"))
				return new NativeExecuteStatement(t, context);
			if (first.is("KILL"))
				return new NamedReference(t, context);
		}
		catch (DriverException ex)
		{
			// Driver errors pass through unchanged; anything else is wrapped so callers only see
			// DriverException.
			throw ex;
		}
		catch (Exception ex)
		{
			throw ErrorFactory2.wrap(ex);
		}
		// Reached only when the first word is none of the keywords above.
		throw t.syntaxError("a statement: SELECT, INSERT, UPDATE, DELETE, EXEC, DROP, USE, CACHE, NATIVEEXECUTE or KILL");
	}

	/**
	 * The statement as a table write: its table and the columns with their values.
	 */
	public TableStatement getTableStatement()
	{
		return new TableStatement(statement);
	}

	@Override
	public boolean equals(Object o)
	{
		// Only the SQL text counts, so queries with the same text but different statements are
		// equal; hashCode follows the same rule.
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

	/**
	 * The columns of the statement's result: a VARCHAR column per item, named by its alias or name.
	 */
	public ResultColumn[] getResultColumns()
	{
		// No statement, or a statement without items, gives an empty column array.
		SqlList<SelectItem> items = statement == null || statement.getItems() == null ? new SqlList<SelectItem>() : statement.getItems();
		ResultColumn[] columns = new ResultColumn[items.size()];
		for (int i = 0; i < columns.length; i++)
		{
			SelectItem item = items.get(i);
			// Every column gets VARCHAR and the same size 2000 whatever the item; an alias, when
			// set, replaces the name.
			columns[i] = new ResultColumn(item.getAlias() != null ? item.getAlias() : item.getName(), java.sql.Types.VARCHAR, 2000);
		}
		return columns;
	}
}
