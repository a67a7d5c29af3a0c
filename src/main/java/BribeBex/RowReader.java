package BribeBex;

/**
 * Turns a value read for a column into the value returned: castValue to a column type, convert
 * with a column format. Both return the value unchanged unless a reader overrides them.
 */
public interface RowReader
{
	/**
	 * The defaults pass values through, so a reader overrides only the step it needs.
	 */
	default Object castValue(Object value, ColumnType dataType) throws Exception
	{
		return value;
	}

	default Object convert(Object value, ColumnFormat format) throws Exception
	{
		return value;
	}
}
