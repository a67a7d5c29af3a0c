package BribeBex;

/**
 * A SELECT item that is not a plain column, such as ASCII(Value) AS Code.
 */
public class ExpressionItem implements SelectItem, SqlCloneable
{
	private final Expression expression;
	private final String alias;

	public ExpressionItem(Expression expression, String alias)
	{
		this.expression = expression;
		this.alias = alias;
	}

	/**
	 * The alias, or the expression's SQL text when there is none.
	 */
	@Override
	public String getName()
	{
		return alias != null ? alias : expression.toString();
	}

	@Override
	public String getAlias()
	{
		return alias;
	}

	@Override
	public TableRef getTable()
	{
		return null;
	}

	@Override
	public Expression getExpression()
	{
		return expression;
	}

	@Override
	public Object clone()
	{
		return new ExpressionItem((Expression)expression.clone(), alias);
	}
}
