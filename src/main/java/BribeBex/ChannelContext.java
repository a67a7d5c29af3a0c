package BribeBex;

/**
 * The channel values are read over; it converts a value read into the value to return.
 */
public interface ChannelContext
{
	Object convert(Object value) throws Exception;

	/** Converts the value read, then gives it as the java.sql.Types type (scale is kept as read). */
	default Object convert(Object value, int sqlType, int scale) throws Exception
	{
		// The scale argument is not passed on; only the type shapes the result.
		return ResultSetObject.convert(convert(value), sqlType);
	}
}
