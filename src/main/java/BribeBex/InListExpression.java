package BribeBex;

/**
 * The list of values of an IN comparison: (v1, v2, ...).
 */
public class InListExpression extends Expression
{
	private final SqlList<Expression> values;

	public InListExpression(SqlList<Expression> values)
	{
		this.values = values;
	}

	public SqlList<Expression> getValues()
	{
		return values;
	}

	/**
	 * A list has no single value; IN compares against each element.
	 */
	@Override
	public DbValue evaluate() throws DriverException
	{
		// Any caller that needs a scalar gets a SQL-category DriverException here.
		throw new DriverException(ErrorCategory.SQL.name(), "A value list has no single value.");
	}

	@Override
	public Object clone()
	{
		// Each element is cloned, so the copy shares no expressions with this list.
		SqlList<Expression> copy = new SqlList<Expression>();
		for (Expression e : values)
			copy.add((Expression)e.clone());
		return new InListExpression(copy);
	}
}
