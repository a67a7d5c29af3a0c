/*
 * Parses a DELETE statement from a tokenizer into the inherited table, where and params fields,
 * and hands itself to a visitor. clone makes an empty copy with no context and fills it through
 * copyFrom.
 */
package BribeBex;

/**
 * DELETE [FROM] table [WHERE condition].
 */
public class DeleteStatement extends TableSchema
{
	public DeleteStatement(SqlContext context)
	{
		super(context);
	}

	public DeleteStatement(SqlTokenizer tokenizer, SqlContext context) throws DriverException
	{
		super(context);
		tokenizer.expect("DELETE");
		tokenizer.accept("FROM");
		table = ColumnParser.parseTableReference(tokenizer, context);
		if (tokenizer.accept("WHERE"))
			where = ColumnParser.parseCondition(tokenizer);
		ColumnParser.expectEnd(tokenizer);
		// Parameters are taken only once the whole statement, including any WHERE condition, has
		// been read.
		params = tokenizer.getParameters();
	}

	@Override
	public String getName()
	{
		return "DELETE";
	}

	@Override
	public void accept(SqlVisitor visitor) throws Exception
	{
		visitor.visit(this);
	}

	@Override
	public Object clone()
	{
		DeleteStatement copy = new DeleteStatement((SqlContext)null);
		copy.copyFrom(this);
		return copy;
	}
}
