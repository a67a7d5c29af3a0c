package BribeBex;

/**
 * A parameter marker of a statement ("?" or "@name").
 */
public interface SqlParameter
{
	/**
	 * "@name" as written, or "@n" for the n-th "?" marker.
	 */
	String getName();

	/**
	 * The position among the "?" markers (1-based), or 0 for a named marker.
	 */
	int getIndex();
}
