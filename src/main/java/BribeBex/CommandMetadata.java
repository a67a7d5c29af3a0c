package BribeBex;

/**
 * What a command returns and takes: its result columns and its parameter names.
 */
public class CommandMetadata {
	/**
	 * The array passed in, not a copy.
	 */
	public final ResultColumn[] columns;

	public CommandMetadata(ResultColumn[] columns, String[] parameters) {
		this.columns = columns;
	}
}
