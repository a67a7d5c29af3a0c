package BribeBex;

/**
 * Base of constant expressions. getType() describes the constant's type as a DbValue of that
 * type; a constant is never an aggregate.
 */
public abstract class ConstantExpression extends Expression
{
	public ConstantExpression()
	{
	}

	public boolean isAggregate()
	{
		// A constant never aggregates, whatever its type.
		return false;
	}

	public boolean containsAggregate(boolean deep)
	{
		// False for both the deep and the shallow check, as a constant holds no aggregate.
		return false;
	}

	public abstract DbValue getType();

	/**
	 * The type the constant takes where it is used; by default its own type.
	 */
	public DbValue resolveType(boolean ignoreExternal)
	{
		return getType();
	}

	/**
	 * The constant's value: the DbValue of its type.
	 */
	@Override
	public DbValue evaluate() throws DriverException
	{
		// The type and the value are the same DbValue.
		return getType();
	}

	@Override
	public void accept(SqlVisitor visitor) throws Exception
	{
		visitor.visit(this);
	}
}
