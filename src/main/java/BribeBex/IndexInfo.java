package BribeBex;

/**
 * An index column as DatabaseMetaData.getIndexInfo lists it.
 */
public class IndexInfo {
	public final String column;
	public final String name;
	/**
	 * This is the column's place in the index, as ORDINAL_POSITION gives it, starting at 1.
	 */
	public final int position;
	/** Whether the index allows each value once. */
	public final boolean unique;

	public IndexInfo(String catalog, String schema, String table, String column, String name, int position, boolean unique) {
		this.column = column;
		this.name = name;
		this.position = position;
		this.unique = unique;
	}
}
