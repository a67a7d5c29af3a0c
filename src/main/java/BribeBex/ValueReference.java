package BribeBex;

/**
 * A reference to the value of another expression, such as a variable's value.
 */
public class ValueReference extends Expression
{
	private final Expression expression;

	public ValueReference(Expression expression)
	{
		this.expression = expression;
	}

	public Expression getExpression()
	{
		return expression;
	}

	@Override
	public DbValue evaluate() throws DriverException
	{
		// Evaluated on every call; the value is not cached.
		return expression.evaluate();
	}

	@Override
	public Object clone()
	{
		// The copy wraps its own clone of the expression.
		return new ValueReference((Expression)expression.clone());
	}
}
