/*
 * Turns parsed statements and expressions back into SQL text. format picks a branch by the
 * statement's runtime type and appends to one shared buffer, which getResult reads. Expressions go
 * through the static appendExpression, which calls itself for operands, arguments and list values.
 * Because formatExpression is static, callers such as SqlBuilder can write a single expression
 * without a formatter instance.
 */
package BribeBex;

/**
 * Writes a parsed statement or expression back as SQL text that the parser reads again.
 */
public class SqlFormatter
{
	/**
	 * Nothing clears this buffer, so each format call adds to the text of the calls before it,
	 * with no separator between statements.
	 */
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
	public void format(SqlStatement s) throws Exception
	{
		StringBuilder sb = result;
		// The branches are tested in this order, and any statement type not listed falls through
		// to the generic name-and-table form at the end.
		if (s instanceof SelectStatement)
		{
			SelectStatement select = (SelectStatement)s;
			sb.append("SELECT ");
			// Only SELECT items get their AS aliases; INSERT column lists are written without
			// them.
			appendItems(sb, select.getItems(), true);
			if (select.getTable() != null)
				sb.append(" FROM ").append(select.getTable());
			appendWhere(sb, select.getWhereClause());
			if (select.getOrderBy() != null && !select.getOrderBy().isEmpty())
			{
				sb.append(" ORDER BY ");
				for (int i = 0; i < select.getOrderBy().size(); i++)
					sb.append(i > 0 ? ", " : "").append(select.getOrderBy().get(i));
			}
			// A negative limit means no LIMIT clause, while a limit of 0 is still written as LIMIT
			// 0.
			if (select.getLimit() >= 0)
				sb.append(" LIMIT ").append(select.getLimit());
		}
		else if (s instanceof InsertStatement)
		{
			// The same items supply both the column list and the VALUES list, in the same order,
			// so the two lists always have the same count.
			sb.append("INSERT INTO ").append(s.getTable().getDisplayName()).append(" (");
			appendItems(sb, s.getItems(), false);
			sb.append(") VALUES (");
			for (int i = 0; i < s.getItems().size(); i++)
			{
				sb.append(i > 0 ? ", " : "");
				appendExpression(sb, s.getItems().get(i).getExpression());
			}
			sb.append(')');
		}
		else if (s instanceof UpdateStatement)
		{
			sb.append("UPDATE ").append(s.getTable()).append(" SET ");
			appendAssignments(sb, s.getItems());
			appendWhere(sb, s.getWhereClause());
		}
		else if (s instanceof DeleteStatement)
		{
			sb.append("DELETE FROM ").append(s.getTable());
			appendWhere(sb, s.getWhereClause());
		}
		else if (s instanceof ExecuteStatement)
		{
			sb.append("EXECUTE ").append(s.getTable().getDisplayName());
			// The space is added only when there are assignments, so a procedure with no arguments
			// gives EXECUTE name with no trailing space.
			if (!s.getItems().isEmpty())
				sb.append(' ');
			appendAssignments(sb, s.getItems());
		}
		else if (s instanceof CreateTableStatement)
		{
			// Writes DROP, then the statement's table type, then IF EXISTS when it is set, then
			// the table's display name; a null table leaves nothing after the type.
			CreateTableStatement drop = (CreateTableStatement)s;
			sb.append("DROP ").append(drop.getTableType()).append(drop.isIfExists() ? " IF EXISTS " : " ")
					.append(drop.getTable() == null ? "" : drop.getTable().getDisplayName());
		}
		else if (s instanceof SchemaStatement)
		{
			SchemaStatement drop = (SchemaStatement)s;
			sb.append("DROP SCHEMA ").append(drop.isIfExists() ? "IF EXISTS " : "").append(TableRef.quote(drop.getSchemaName()));
		}
		else if (s instanceof UseStatement)
		{
			sb.append("USE ").append(TableRef.quote(((UseStatement)s).getDatabase()));
		}
		else if (s instanceof NativeExecuteStatement)
		{
			sb.append("NATIVEEXECUTE ").append(((NativeExecuteStatement)s).getStatement());
		}
		else if (s instanceof NamedReference)
		{
			sb.append("KILL QUERY ").append(((NamedReference)s).getName());
		}
		else if (s instanceof CacheClause)
		{
			CacheClause cache = (CacheClause)s;
			sb.append("CACHE ");
			// Connection-only takes precedence over schema-only, then a non-negative connection
			// limit; the cache name is written only when none of these apply.
			if (cache.isConnectionOnly())
				sb.append("CONNECTION SCHEMA CACHE");
			else if (cache.isSchemaOnly())
				sb.append("SCHEMA CACHE");
			else if (cache.getMaxConnections() >= 0)
				sb.append("MAX CONNECTIONS ").append(cache.getMaxConnections());
			else
				sb.append(cache.getCacheName());
		}
		else
		{
			sb.append(s.getName().toUpperCase());
			if (s.getTable() != null)
				sb.append(' ').append(s.getTable());
		}
	}

	public String getResult()
	{
		return result.toString();
	}

	private static void appendItems(StringBuilder sb, SqlList<SelectItem> items, boolean withAliases)
	{
		for (int i = 0; i < items.size(); i++)
		{
			SelectItem item = items.get(i);
			sb.append(i > 0 ? ", " : "");
			// A ColumnExpression item is written as a qualified, quoted column; any other item is
			// written through its expression.
			if (item instanceof ColumnExpression)
				appendColumn(sb, (ColumnExpression)item);
			else
				appendExpression(sb, item.getExpression());
			if (withAliases && item.getAlias() != null)
				sb.append(" AS ").append(TableRef.quote(item.getAlias()));
		}
	}

	private static void appendAssignments(StringBuilder sb, SqlList<SelectItem> items)
	{
		for (int i = 0; i < items.size(); i++)
		{
			sb.append(i > 0 ? ", " : "").append(TableRef.quote(items.get(i).getName())).append(" = ");
			appendExpression(sb, items.get(i).getExpression());
		}
	}

	private static void appendWhere(StringBuilder sb, BooleanExpression where)
	{
		if (where != null)
		{
			sb.append(" WHERE ");
			appendExpression(sb, where);
		}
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
		// A null expression reference is written as NULL, the same as an explicit NullExpression.
		if (e == null || e instanceof NullExpression)
		{
			sb.append("NULL");
		}
		else if (e instanceof LiteralExpression)
		{
			LiteralExpression literal = (LiteralExpression)e;
			// A named literal with an index above 0 becomes a positional ? placeholder, while one
			// at index 0 or below keeps its name; an unnamed literal is written as its value.
			if (literal.hasName())
				sb.append(literal.getIndex() > 0 ? "?" : literal.getName());
			else
				appendValue(sb, literal.getValue());
		}
		else if (e instanceof ColumnExpression)
		{
			appendColumn(sb, (ColumnExpression)e);
		}
		else if (e instanceof LogicalCondition)
		{
			LogicalCondition logical = (LogicalCondition)e;
			appendOperand(sb, logical.getLeft(), logical.getOperator());
			sb.append(' ').append(logical.getOperator()).append(' ');
			appendOperand(sb, logical.getRight(), logical.getOperator());
		}
		else if (e instanceof NotExpression)
		{
			sb.append("NOT ");
			appendOperand(sb, ((NotExpression)e).getOperand(), LogicalOperator.Unknown);
		}
		else if (e instanceof ComparisonExpression)
		{
			ComparisonExpression c = (ComparisonExpression)e;
			appendExpression(sb, c.getLeft());
			switch (c.getOperator())
			{
				// The modifier turns IS NULL into IS NOT NULL, and no right operand is written.
				// For IN and LIKE it inserts NOT; every other operator ignores the modifier.
				case IS_NULL:
					sb.append(c.getModifier() ? " IS NOT NULL" : " IS NULL");
					break;
				case IN:
				case LIKE:
					sb.append(c.getModifier() ? " NOT " : " ").append(c.getOperator()).append(' ');
					appendExpression(sb, c.getRight());
					break;
				default:
					sb.append(' ').append(c.getOperator()).append(' ');
					appendExpression(sb, c.getRight());
			}
		}
		else if (e instanceof InListExpression)
		{
			sb.append('(');
			SqlList<Expression> values = ((InListExpression)e).getValues();
			for (int i = 0; i < values.size(); i++)
			{
				sb.append(i > 0 ? ", " : "");
				appendExpression(sb, values.get(i));
			}
			sb.append(')');
		}
		else if (e instanceof FunctionCall)
		{
			FunctionCall f = (FunctionCall)e;
			sb.append(f.getName()).append('(');
			for (int i = 0; i < f.getArguments().size(); i++)
			{
				sb.append(i > 0 ? ", " : "");
				appendExpression(sb, f.getArguments().get(i));
			}
			sb.append(')');
		}
		else
		{
			// An expression type with no branch here is written as its class's simple name.
			sb.append(e.getClass().getSimpleName());
		}
	}

	/**
	 * A condition inside AND, OR or NOT, in parentheses when it is a logical node of another
	 * operator, so that the text keeps the tree's grouping.
	 */
	private static void appendOperand(StringBuilder sb, Expression e, LogicalOperator outer)
	{
		// Keeps the tree's grouping. An OR node under AND gives (a OR b) AND c, while nested nodes
		// of the same operator give a AND b AND c without parentheses. NOT passes Unknown, so a
		// logical operand under NOT is grouped unless its own operator is Unknown.
		boolean group = e instanceof LogicalCondition && ((LogicalCondition)e).getOperator() != outer;
		if (group)
			sb.append('(');
		appendExpression(sb, e);
		if (group)
			sb.append(')');
	}

	private static void appendColumn(StringBuilder sb, ColumnExpression column)
	{
		// The table qualifier is written as catalog, schema and name, each quoted, with catalog
		// and schema left out when they are null.
		if (column.getTable() != null)
		{
			TableRef t = column.getTable();
			if (t.getCatalog() != null)
				sb.append(TableRef.quote(t.getCatalog())).append('.');
			if (t.getSchema() != null)
				sb.append(TableRef.quote(t.getSchema())).append('.');
			sb.append(TableRef.quote(t.getName())).append('.');
		}
		sb.append(column.isWildcard() ? "*" : TableRef.quote(column.getName()));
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
				// Booleans, longs and decimals are written bare and upper-cased, so true becomes
				// TRUE. All other types become a quoted string with backslashes and single quotes
				// doubled: it's becomes 'it''s' and a\b becomes 'a\\b'.
				sb.append(value.asString("").toUpperCase());
				break;
			default:
				sb.append('\'').append(value.asString("").replace("\\", "\\\\").replace("'", "''")).append('\'');
		}
	}
}
