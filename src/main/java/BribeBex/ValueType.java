package BribeBex;

/**
 * The kind of a value held by a DbValue.
 */
public enum ValueType
{
	NULL, BOOLEAN, STRING, LONG, DECIMAL, OBJECT;

	/**
	 * The kind of a Java value: null, Boolean, String, an integral number, another number, or
	 * anything else.
	 */
	public static ValueType of(Object value)
	{
		if (value == null)
			return NULL;
		if (value instanceof Boolean)
			return BOOLEAN;
		// A single Character counts as STRING.
		if (value instanceof CharSequence || value instanceof Character)
			return STRING;
		// BigInteger counts as LONG even when it exceeds long range.
		if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte
				|| value instanceof java.math.BigInteger)
			return LONG;
		// Any other Number, such as Double or BigDecimal, is DECIMAL.
		if (value instanceof Number)
			return DECIMAL;
		return OBJECT;
	}
}
