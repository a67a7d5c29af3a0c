package BribeBex;

/**
 * A key column (a version column, or a key other tables refer to) of a table.
 */
public class KeyInfo {
	public final String table;
	public final String column;
	public final String name;

	public KeyInfo(String table, String column, String name) {
		this.table = table;
		this.column = column;
		this.name = name;
	}
}
