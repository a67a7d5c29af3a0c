package BribeBex;

/**
 * The list of entries of a Batch: a SqlList under the name the batch code uses.
 */
public class EntryList<T> extends SqlList<T> {
	/**
	 * Fixed, so serialized lists stay readable while the class shape holds.
	 */
	private static final long serialVersionUID = 1L;
}
