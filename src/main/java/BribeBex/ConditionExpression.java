package BribeBex;

/**
 * A condition (comparison, NOT, AND/OR). A condition is determinate when its result is known
 * without a row; evaluate(aggregate) then gives it, and otherwise the null value.
 */
public abstract class ConditionExpression extends BooleanExpression
{
	/**
	 * Same as isDeterminate(false): the condition outside an aggregate context.
	 */
	public boolean isDeterminate()
	{
		return isDeterminate(false);
	}

	public abstract boolean isDeterminate(boolean aggregate);

	@Override
	public DbValue evaluate() throws DriverException
	{
		// Evaluates outside an aggregate context; subclasses implement only the one-argument form.
		return evaluate(false);
	}

	public abstract DbValue evaluate(boolean aggregate) throws DriverException;

	public abstract void accept(ConditionVisitor visitor) throws Exception;
}
