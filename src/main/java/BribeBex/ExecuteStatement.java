package BribeBex;

/**
 * EXEC|EXECUTE procedure [name = value, ...]: a call of a stored procedure. getTable() names the
 * procedure; each item is an argument name (without a leading @) holding its value.
 */
public class ExecuteStatement extends TableSchema
{
	public ExecuteStatement(SqlContext context)
	{
		super(context);
	}

	public ExecuteStatement(SqlTokenizer tokenizer, SqlContext context) throws DriverException
	{
		super(context);
		if (!tokenizer.accept("EXECUTE"))
			tokenizer.expect("EXEC");
		table = ColumnParser.parseQualifiedName(tokenizer);
		if (!tokenizer.isEnd())
		{
			do
			{
				TokenReader token = tokenizer.peek();
				String name;
				if (token.kind == TokenReader.Kind.PARAMETER && token.text.startsWith("@"))
					name = tokenizer.next().text.replaceFirst("^@+", "");
				else
					name = ColumnParser.parseName(tokenizer, "an argument name");
				tokenizer.expect("=");
				ColumnExpression argument = new ColumnExpression(name);
				argument.setValueExpression(ColumnParser.parseExpression(tokenizer));
				items.add(argument);
				names.add(name);
			}
			while (tokenizer.accept(","));
		}
		ColumnParser.expectEnd(tokenizer);
		params = tokenizer.getParameters();
	}

	@Override
	public String getName()
	{
		return "EXECUTE";
	}

	/**
	 * The name of the procedure called.
	 */
	public String getProcedureName()
	{
		return table.getName();
	}

	@Override
	public void accept(SqlVisitor visitor) throws Exception
	{
		visitor.visit(this);
	}

	@Override
	public Object clone()
	{
		ExecuteStatement copy = new ExecuteStatement((SqlContext)null);
		copy.copyFrom(this);
		return copy;
	}
}
