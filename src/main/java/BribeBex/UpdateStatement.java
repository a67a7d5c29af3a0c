package BribeBex;

/**
 * UPDATE table SET column = value [, ...] [WHERE condition]. Each item is a column holding the
 * expression it is set to.
 */
public class UpdateStatement extends TableSchema
{
	private SqlList<SelectItem> items = new SqlList<SelectItem>();
	private BooleanExpression where;

	public UpdateStatement(SqlContext context)
	{
		super(context);
	}

	public UpdateStatement(SqlTokenizer tokenizer, SqlContext context) throws DriverException
	{
		super(context);
		tokenizer.expect("UPDATE");
		table = ColumnParser.parseTableReference(tokenizer, context);
		tokenizer.expect("SET");
		do
		{
			ColumnExpression column = ColumnParser.parseColumnName(tokenizer);
			tokenizer.expect("=");
			column.setValueExpression(ColumnParser.parseExpression(tokenizer));
			items.add(column);
			names.add(column.getName());
		}
		while (tokenizer.accept(","));
		if (tokenizer.accept("WHERE"))
			where = ColumnParser.parseCondition(tokenizer);
		ColumnParser.expectEnd(tokenizer);
		params = tokenizer.getParameters();
	}

	@Override
	public String getName()
	{
		return "UPDATE";
	}

	/**
	 * The SET columns, each holding the expression it is set to.
	 */
	@Override
	public SqlList<SelectItem> getItems()
	{
		return items;
	}

	@Override
	public void setItems(SqlList<SelectItem> items)
	{
		this.items = items;
	}

	@Override
	public BooleanExpression getWhereClause()
	{
		return where;
	}

	@Override
	public void setWhere(BooleanExpression where)
	{
		this.where = where;
	}

	@Override
	public void accept(SqlVisitor visitor) throws Exception
	{
		visitor.visit(this);
	}

	@Override
	public Object clone()
	{
		UpdateStatement copy = new UpdateStatement((SqlContext)null);
		copy.copyFrom(this);
		return copy;
	}

	@Override
	protected void copyFrom(SqlStatement statement)
	{
		super.copyFrom(statement);
		UpdateStatement other = (UpdateStatement)statement;
		items = other.items.clone();
		where = other.where == null ? null : (BooleanExpression)other.where.clone();
	}
}
