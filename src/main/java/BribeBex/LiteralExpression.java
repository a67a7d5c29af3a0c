package BribeBex;

/**
 * A constant (string, number, TRUE/FALSE, NULL) or a parameter marker. A parameter has a name:
 * "@name" as written, or "@n" for the n-th "?" marker (1-based); its value comes from the
 * parameters the statement is run with.
 */
public class LiteralExpression extends Expression implements SqlParameter
{
	/**
	 * Null only for a parameter; a constant given null holds DbValue.nullValue() instead, so
	 * hasValue tells the two apart.
	 */
	private final DbValue value;
	private final String name;
	private final int index;

	public LiteralExpression(DbValue value)
	{
		this.value = value == null ? DbValue.nullValue() : value;
		this.name = null;
		this.index = 0;
	}

	public LiteralExpression(Object value)
	{
		this(DbValue.of(value));
	}

	/**
	 * A parameter marker; index is its position among the "?" markers (1-based), or 0 for a named
	 * marker.
	 */
	public LiteralExpression(String name, int index)
	{
		this.value = null;
		this.name = name;
		this.index = index;
	}

	public boolean hasName()
	{
		return name != null;
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public int getIndex()
	{
		return index;
	}

	public boolean hasValue()
	{
		return value != null;
	}

	/**
	 * The constant's value, or null for a parameter.
	 */
	public DbValue getValue()
	{
		return value;
	}

	@Override
	public DbValue evaluate() throws DriverException
	{
		// Nothing in this class sets a value on a parameter, so evaluating one here always throws.
		if (value == null)
			throw new DriverException(ErrorCategory.SQL.name(), "The parameter " + name + " has no value.");
		return value;
	}

	@Override
	public Object clone()
	{
		// Returning this instead of a copy works because every field is final.
		return this;
	}
}
