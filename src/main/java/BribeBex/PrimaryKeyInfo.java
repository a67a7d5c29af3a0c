package BribeBex;

/**
 * A primary key column as DatabaseMetaData.getPrimaryKeys lists it.
 */
public class PrimaryKeyInfo {
	public final String column;
	public final String name;
	/**
	 * The column's place within the key, counting from 1 as getPrimaryKeys does.
	 */
	public final int position;

	public PrimaryKeyInfo(String catalog, String schema, String table, String column, String name, int position) {
		this.column = column;
		this.name = name;
		this.position = position;
	}
}
