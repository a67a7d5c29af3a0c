/*
 * Wraps the expression of a computed column. clone copies the wrapped expression too and keeps
 * null as null; toString prints it, or "null" when absent.
 */
package BribeBex;

/**
 * The expression that computes a computed column.
 */
public class DerivedExpression implements SqlNode, SqlCloneable
{
	private final Expression expression;

	public DerivedExpression(Expression expression)
	{
		this.expression = expression;
	}

	public Expression getExpression()
	{
		return expression;
	}

	@Override
	public Object clone()
	{
		return new DerivedExpression(expression == null ? null : (Expression)expression.clone());
	}

	@Override
	public String toString()
	{
		return String.valueOf(expression);
	}
}
