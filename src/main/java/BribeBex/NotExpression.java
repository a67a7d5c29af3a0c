/*
 * Negates a condition operand, computing the result only when the operand is constant, and
 * otherwise leaving it to the visitor.
 */
package BribeBex;

/**
 * NOT of a condition.
 */
public class NotExpression extends ConditionExpression
{
	private final Expression operand;

	public NotExpression(Expression operand)
	{
		this.operand = operand;
	}

	public Expression getOperand()
	{
		return operand;
	}

	@Override
	public boolean isDeterminate(boolean aggregate)
	{
		return ExpressionUtil.isConstant(operand, aggregate);
	}

	/**
	 * The negated value when it is known: NOT NULL is NULL.
	 */
	@Override
	public DbValue evaluate(boolean aggregate) throws DriverException
	{
		// A non-constant operand cannot be computed here, so NULL is returned.
		if (!isDeterminate(aggregate))
			return DbValue.getNullValue();
		DbValue value = ExpressionUtil.evaluateConstant(operand, aggregate);
		if (value == null || value.isNull())
			return DbValue.getNullValue();
		// A value read as true gives FALSE; any other non-null value gives TRUE.
		return value.getBoolean(false) ? DbValue.getFalseValue() : DbValue.getTrueValue();
	}

	@Override
	public void accept(ConditionVisitor visitor) throws Exception
	{
		visitor.visit(this);
	}

	@Override
	public Object clone()
	{
		// The operand is cloned too, so the copy shares no expression tree.
		return new NotExpression((Expression)operand.clone());
	}
}
