package BribeBex;

import java.math.BigDecimal;

/**
 * A value met while parsing or evaluating SQL: a literal, a parameter value or the result of an
 * expression, together with its ValueType.
 */
public final class DbValue
{
	private static final DbValue NULL = new DbValue(null);
	private static final DbValue TRUE = new DbValue(Boolean.TRUE);
	private static final DbValue FALSE = new DbValue(Boolean.FALSE);

	private final Object value;
	private final ValueType type;

	private DbValue(Object value)
	{
		// The type is worked out from the value as passed in, before a Character is turned into a
		// String.
		this.value = value instanceof Character ? value.toString() : value;
		this.type = ValueType.of(value);
	}

	/**
	 * Null and Boolean always map to the shared constants. A DbValue comes back as is, not
	 * wrapped.
	 */
	public static DbValue of(Object value)
	{
		if (value == null)
			return NULL;
		if (value instanceof Boolean)
			return ((Boolean)value) ? TRUE : FALSE;
		if (value instanceof DbValue)
			return (DbValue)value;
		return new DbValue(value);
	}

	public static DbValue getTrueValue()
	{
		return TRUE;
	}

	public static DbValue getFalseValue()
	{
		return FALSE;
	}

	public static DbValue getNullValue()
	{
		return NULL;
	}

	public static DbValue nullValue()
	{
		return NULL;
	}

	public ValueType getValueType()
	{
		return type;
	}

	public ValueType getType()
	{
		return type;
	}

	public boolean isNull()
	{
		return value == null;
	}

	public Object getObject()
	{
		return value;
	}

	/**
	 * The value as a boolean: a boolean as is, a number as non-zero, the text true/false/1/0;
	 * anything else gives dflt.
	 */
	public boolean getBoolean(boolean dflt)
	{
		switch (type)
		{
			case BOOLEAN:
				return (Boolean)value;
			case LONG:
			case DECIMAL:
				// This goes through the text form, so 0.00 and -0 count as false and 0.5 as true.
				return new BigDecimal(value.toString()).signum() != 0;
			case STRING:
				// The text is trimmed and matched ignoring case, so " TRUE " gives true. Other
				// text, such as "yes", gives dflt.
				String s = value.toString().trim();
				if (s.equalsIgnoreCase("true") || s.equals("1"))
					return true;
				if (s.equalsIgnoreCase("false") || s.equals("0"))
					return false;
				return dflt;
			default:
				return dflt;
		}
	}

	/**
	 * The value as text, or dflt for null. Decimals are written without an exponent.
	 */
	public String asString(String dflt)
	{
		if (value == null)
			return dflt;
		if (value instanceof BigDecimal)
			return ((BigDecimal)value).toPlainString();
		return value.toString();
	}

	public String getString(String dflt)
	{
		return asString(dflt);
	}

	@Override
	public boolean equals(Object o)
	{
		// Only the values are compared, each with its own equals. Long 1 and BigDecimal 1 differ,
		// and so do BigDecimal 1.0 and 1.00.
		return o instanceof DbValue && java.util.Objects.equals(value, ((DbValue)o).value);
	}

	@Override
	public int hashCode()
	{
		return java.util.Objects.hashCode(value);
	}

	@Override
	public String toString()
	{
		return asString("NULL");
	}
}
