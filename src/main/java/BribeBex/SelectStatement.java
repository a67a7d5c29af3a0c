package BribeBex;

/**
 * SELECT items [FROM table [[AS] alias]] [WHERE condition] [ORDER BY expr [ASC|DESC], ...]
 * [LIMIT n]. The items are * or expressions with optional aliases.
 */
public class SelectStatement extends TableSchema
{
	private TableRef into;
	/**
	 * -1 means no LIMIT; SelectResultReader treats any negative value as no limit.
	 */
	private int limit = -1;

	public SelectStatement(SqlContext context)
	{
		super(context);
	}

	public SelectStatement(SqlTokenizer tokenizer, SqlContext context) throws DriverException
	{
		super(context);
		// Clauses are accepted only in the order FROM, WHERE, ORDER BY, LIMIT; one out of that
		// order is left over for expectEnd.
		tokenizer.expect("SELECT");
		items = ColumnParser.parseSelectItems(tokenizer);
		if (tokenizer.accept("FROM"))
			table = ColumnParser.parseTableReference(tokenizer, context);
		if (tokenizer.accept("WHERE"))
			where = ColumnParser.parseCondition(tokenizer);
		if (tokenizer.accept("ORDER"))
		{
			tokenizer.expect("BY");
			orderBy = ColumnParser.parseOrderBy(tokenizer);
		}
		if (tokenizer.accept("LIMIT"))
			limit = ColumnParser.parseInteger(tokenizer);
		// Any token left after the last clause fails the parse here.
		ColumnParser.expectEnd(tokenizer);
		// Read after the whole statement is parsed, so parameters from every clause are included.
		params = tokenizer.getParameters();
	}

	@Override
	public String getName()
	{
		return "SELECT";
	}

	/**
	 * The table the rows are selected into (SELECT ... INTO), or null.
	 */
	public TableRef getInto()
	{
		return into;
	}

	public void setInto(TableRef into)
	{
		this.into = into;
	}

	/**
	 * The LIMIT row count, or -1 when there is none.
	 */
	public int getLimit()
	{
		return limit;
	}

	@Override
	public void accept(SqlVisitor visitor) throws Exception
	{
		visitor.visit(this);
	}

	@Override
	public Object clone()
	{
		// The null context picks the non-parsing constructor; copyFrom then fills the fields.
		SelectStatement copy = new SelectStatement((SqlContext)null);
		copy.copyFrom(this);
		return copy;
	}

	@Override
	protected void copyFrom(SqlStatement statement)
	{
		super.copyFrom(statement);
		// After the TableSchema fields, the LIMIT count is copied too.
		limit = ((SelectStatement)statement).limit;
	}
}
