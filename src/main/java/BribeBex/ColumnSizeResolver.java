/*
 * Resolves a column's size from one metadata result row. Numeric types give the precision and
 * other types give the display size. Positions are looked up by name against each reader's own
 * layout. The metadata describing the resolved integer value is built once per instance and
 * cached.
 */
package BribeBex;

import java.sql.Types;

class ColumnSizeResolver extends ColumnResolverBase
{
	private ColumnMetadata cachedMetadata;

	/**
	 * DisplaySize is read into length and NumericPrecision into precision. Numeric types return
	 * the precision; all other types return the size. A missing
	 * DisplaySize column gives 2000. An unparsable value gives -1, which makes the result null.
	 */
	@Override
	public Object resolve(ColumnSource columns, ResultSetObject reader) throws Exception
	{
		int dataType = Types.VARCHAR;
		// Sentinel returned by toIntOr when a value cannot be parsed.
		int unparsed = -1;
		// Stays 0 when there is no NumericPrecision column, so numeric types then resolve to 0.
		int precision = 0;
		QueryPlan plan = new QueryPlan(reader.getMetadata());
		int dataTypeIndex = plan.indexOf("DataType", null);
		if(dataTypeIndex > -1)
		{
			dataType = (int)reader.getValue(dataTypeIndex, Types.INTEGER);
		}

		int length = 2000;
		String result;
		int columnSizeIndex = plan.indexOf("DisplaySize", null);
		if(columnSizeIndex > -1)
		{
			result = (String)reader.getValue(columnSizeIndex, Types.VARCHAR);
			length = Settings.toIntOr(result, unparsed);
		}

		columnSizeIndex = plan.indexOf("NumericPrecision", null);
		if(columnSizeIndex > -1)
		{
			result = (String)reader.getValue(columnSizeIndex, Types.VARCHAR);
			precision = Settings.toIntOr(result, unparsed);
		}

		// The check uses length even for numeric types. For example, DisplaySize "abc" with type
		// INTEGER gives null, not the precision.
		if (length > -1)
		{
			// Every non-numeric case listed here returns length, the same as the fall-through
			// below, so only the numeric group changes the result.
			switch (dataType)
			{
			case Types.TINYINT:
			case Types.BIGINT:
			case Types.NUMERIC:
			case Types.DECIMAL:
			case Types.INTEGER:
			case Types.SMALLINT:
			case Types.FLOAT:
			case Types.DOUBLE:
				return precision;
			case Types.LONGVARBINARY:
			case Types.VARBINARY:
			case Types.BINARY:
			case Types.VARCHAR:
			case Types.BOOLEAN:
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
			case Types.OTHER:
			case Types.JAVA_OBJECT:
			case Types.BLOB:
				return length;
			}

			return length;
		}

		return null;
	}

	@Override
	public ColumnMetadata getMetadata(ColumnSource columns) throws Exception
	{
		// Built on first call from the buffer of whichever source is passed then; later calls
		// return it unchanged.
		if(cachedMetadata == null)
		{
			int[] ps = TypeCodes.precisions(columns.getBuffer(), Types.INTEGER, null, null, null, false);
			cachedMetadata = new ColumnMetadata(Types.INTEGER, ps[0], ps[1], ps[2]);
		}

		return cachedMetadata;
	}
}
