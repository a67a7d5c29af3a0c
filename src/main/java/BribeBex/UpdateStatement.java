/*
 * Parses UPDATE text into the target table, one column item per SET assignment carrying its
 * assigned expression, an optional WHERE condition and the tokenizer's parameter markers.
 */
package BribeBex;

/**
 * UPDATE table SET column = value [, ...] [WHERE condition]. Each item is a column holding the
 * expression it is set to.
 */
public class UpdateStatement extends TableSchema
{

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
		// At least one assignment is read; each comma demands another column = expression pair.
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

	@Override
	public void accept(SqlVisitor visitor) throws Exception
	{
		visitor.visit(this);
	}

	@Override
	public Object clone()
	{
		// The empty statement receives clones of this one's items, WHERE condition and parameter
		// list through copyFrom.
		UpdateStatement copy = new UpdateStatement((SqlContext)null);
		copy.copyFrom(this);
		return copy;
	}
}
