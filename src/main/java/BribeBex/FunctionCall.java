package BribeBex;

/**
 * A call of a scalar or aggregate function, such as ASCII(Value) or COUNT(*).
 */
public class FunctionCall extends Expression
{
	private final String name;
	private final SqlList<Expression> arguments;

	public FunctionCall(String name, SqlList<Expression> arguments)
	{
		this.name = name;
		this.arguments = arguments;
	}

	public String getName()
	{
		return name;
	}

	public SqlList<Expression> getArguments()
	{
		return arguments;
	}

	/**
	 * Functions run in the query engine, over the rows it reads; the parse tree only holds the call.
	 */
	@Override
	public DbValue evaluate() throws DriverException
	{
		throw new DriverException(ErrorCategory.SQL.name(), "The function " + name + " is evaluated by the query engine.");
	}

	@Override
	public Object clone()
	{
		// A deep copy: each argument is cloned, so changing the copy's arguments leaves this call
		// alone.
		SqlList<Expression> copy = new SqlList<Expression>();
		for (Expression e : arguments)
			copy.add((Expression)e.clone());
		return new FunctionCall(name, copy);
	}
}
