package BribeBex;

/**
 * A part of a parsed statement that can be copied with clone().
 */
public interface SqlCloneable
{
	/**
	 * Returns Object, so callers cast the copy back to the part's own type.
	 */
	Object clone();
}
