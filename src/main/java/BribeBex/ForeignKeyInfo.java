/*
 * Holds one foreign key column as five final public fields, filled once by the constructor in
 * order: primary table and column, foreign table and column, then the key name.
 */
package BribeBex;

/**
 * A foreign key column as DatabaseMetaData.getImportedKeys lists it.
 */
public class ForeignKeyInfo {
	public final String primaryTable;
	public final String primaryColumn;
	public final String foreignTable;
	public final String foreignColumn;
	public final String name;

	public ForeignKeyInfo(String primaryTable, String primaryColumn, String foreignTable, String foreignColumn, String name) {
		this.primaryTable = primaryTable;
		this.primaryColumn = primaryColumn;
		this.foreignTable = foreignTable;
		this.foreignColumn = foreignColumn;
		this.name = name;
	}
}
