package BribeBex;

/**
 * Static helpers for the parts of statements that name tables and columns.
 */
public final class ColumnParser
{
	private ColumnParser()
	{
	}

	/**
	 * True when the text is neither null nor empty.
	 */
	public static boolean hasText(String text)
	{
		return text != null && text.length() > 0;
	}
}
