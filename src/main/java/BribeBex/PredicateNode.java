package BribeBex;

/**
 * A predicate over a column reference, such as a comparison with a subquery. It keeps the
 * expression it belongs to; the query engine evaluates it.
 */
public abstract class PredicateNode extends BooleanExpression
{
	private final Comparison comparison;
	private final ColumnReference expression;

	protected PredicateNode(Expression parent, Comparison comparison, ColumnReference expression)
	{
		this.comparison = comparison;
		this.expression = expression;
	}

	public Comparison getComparison()
	{
		return comparison;
	}

	public ColumnReference getExpression()
	{
		return expression;
	}

	public abstract boolean isAggregate();

	/**
	 * Always throws an SQL-category error: this node has no value of its own to give a direct
	 * caller.
	 */
	@Override
	public DbValue evaluate() throws DriverException
	{
		throw new DriverException(ErrorCategory.SQL.name(), "A predicate over a subquery is evaluated by the query engine.");
	}
}
