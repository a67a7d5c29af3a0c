package BribeBex;

/**
 * Static helpers that tell whether an expression is constant and compute its value.
 */
public final class ExpressionUtil
{
	private ExpressionUtil()
	{
	}

	/**
	 * True for a literal that is not a parameter, for a list of such literals, and for a
	 * condition whose result is known without a row.
	 */
	public static boolean isConstant(Expression expr, boolean aggregate)
	{
		if (expr instanceof LiteralExpression)
			return ((LiteralExpression)expr).hasValue();
		if (expr instanceof ConditionExpression)
			return ((ConditionExpression)expr).isDeterminate(aggregate);
		if (expr instanceof InListExpression)
		{
			for (Expression e : ((InListExpression)expr).getValues())
				if (!isConstant(e, aggregate))
					return false;
			return true;
		}
		return false;
	}

	public static DbValue evaluateConstant(Expression expr, boolean aggregate) throws DriverException
	{
		if (expr instanceof ConditionExpression)
			return ((ConditionExpression)expr).evaluate(aggregate);
		return expr.evaluate();
	}
}
