/*
 * Parses an INSERT with a single VALUES row into the inherited table, item, name, value and
 * parameter state. The column list and the value list are read separately, checked for equal
 * length, then paired by position so each column carries its value expression. INSERT ... SELECT
 * is only held as a settable statement; this parser always requires VALUES.
 */
package BribeBex;

/**
 * INSERT INTO table (column, ...) VALUES (value, ...). Each item is a column holding its value;
 * the values are literals or parameters, also listed in getValues().
 */
public class InsertStatement extends TableSchema
{
	private SelectStatement select;

	public InsertStatement(SqlContext context)
	{
		super(context);
	}

	public InsertStatement(SqlTokenizer tokenizer, SqlContext context) throws DriverException
	{
		super(context);
		tokenizer.expect("INSERT");
		tokenizer.expect("INTO");
		table = ColumnParser.parseQualifiedName(tokenizer);
		tokenizer.expect("(");
		SqlList<ColumnExpression> columns = new SqlList<ColumnExpression>();
		do
		{
			columns.add(ColumnParser.parseColumnName(tokenizer));
		}
		while (tokenizer.accept(","));
		tokenizer.expect(")");
		tokenizer.expect("VALUES");
		tokenizer.expect("(");
		do
		{
			// The token is peeked before parsing so an error can name where the rejected value
			// began.
			TokenReader start = tokenizer.peek();
			Expression value = ColumnParser.parsePrimary(tokenizer);
			if (!(value instanceof LiteralExpression))
				throw SqlMessages.error(SqlMessages.format("Syntax error near [{0}] at position {1}. Expected a literal value or a parameter.", start.text, start.position));
			values.add((LiteralExpression)value);
		}
		while (tokenizer.accept(","));
		tokenizer.expect(")");
		// For example, (a, b) VALUES (1) stops here with 2 columns and 1 value.
		if (values.size() != columns.size())
			throw SqlMessages.error(SqlMessages.format("The INSERT names {0} columns but gives {1} values.", columns.size(), values.size()));
		for (int i = 0; i < columns.size(); i++)
		{
			columns.get(i).setValueExpression(values.get(i));
			items.add(columns.get(i));
			names.add(columns.get(i).getName());
		}
		ColumnParser.expectEnd(tokenizer);
		// Parameters are taken only after the whole statement is consumed, so the tokenizer has
		// seen every one.
		params = tokenizer.getParameters();
	}

	@Override
	public String getName()
	{
		return "INSERT";
	}

	/**
	 * The SELECT whose rows are inserted (INSERT ... SELECT), or null.
	 */
	public SelectStatement getSelect()
	{
		return select;
	}

	public void setSelect(SelectStatement select)
	{
		this.select = select;
	}

	@Override
	public void accept(SqlVisitor visitor) throws Exception
	{
		visitor.visit(this);
	}

	@Override
	public Object clone()
	{
		// The copy is built with no context and filled by the inherited copyFrom.
		InsertStatement copy = new InsertStatement((SqlContext)null);
		copy.copyFrom(this);
		return copy;
	}
}
