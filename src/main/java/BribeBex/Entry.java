package BribeBex;

/**
 * One entry of an entry stream, which may carry a flag.
 */
public class Entry extends EntryNode
{
	/**
	 * This is false until set; EntryFilter subclasses may change it.
	 */
	public boolean flagged;
}
