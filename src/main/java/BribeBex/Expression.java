package BribeBex;

/**
 * Base of the expressions of a parse tree: literals, parameters, columns, function calls and
 * conditions. evaluate() computes the value of an expression that needs no row.
 */
public abstract class Expression implements SqlNode, SqlCloneable
{
	public abstract DbValue evaluate() throws DriverException;

	public void accept(SqlVisitor visitor) throws Exception
	{
		visitor.visit(this);
	}

	@Override
	public abstract Object clone();

	/**
	 * The expression as SQL text.
	 */
	@Override
	public String toString()
	{
		return SqlFormatter.formatExpression(this);
	}
}
