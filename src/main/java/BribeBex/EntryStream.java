package BribeBex;

/**
 * A stream of entry nodes.
 */
public interface EntryStream
{
	/**
	 * The next node, or null at the end.
	 */
	EntryNode read() throws Exception;
}
