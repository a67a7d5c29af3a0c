/*
 * Pairs an expression with its sort direction; clones deeply and prints as SQL.
 */
package BribeBex;

/**
 * An item of ORDER BY: an expression (usually a column) and its direction.
 */
public class OrderByItem implements SqlNode, SqlCloneable
{
	private final Expression expression;
	private final boolean descending;

	public OrderByItem(Expression expression, boolean descending)
	{
		this.expression = expression;
		this.descending = descending;
	}

	public Expression getExpression()
	{
		return expression;
	}

	public boolean isDescending()
	{
		return descending;
	}

	@Override
	public Object clone()
	{
		// Cloning the expression keeps the copy independent of the original tree.
		return new OrderByItem((Expression)expression.clone(), descending);
	}

	@Override
	public String toString()
	{
		// ASC is written out too, so the direction is always explicit.
		return SqlFormatter.formatExpression(expression) + (descending ? " DESC" : " ASC");
	}
}
