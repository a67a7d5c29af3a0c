package BribeBex;

/**
 * The channel values are read over; it converts a value read into the value to return.
 */
public interface ChannelContext
{
	Object convert(Object value) throws Exception;
}
