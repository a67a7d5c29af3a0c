package BribeBex;

/**
 * Static helpers for bytes and text.
 */
public final class ByteUtils
{
	private ByteUtils()
	{
	}

	public static boolean isNullOrEmpty(String text)
	{
		return text == null || text.isEmpty();
	}
}
