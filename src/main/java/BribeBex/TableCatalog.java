package BribeBex;

import java.util.Hashtable;

/**
 * The tables of key patterns by upper-case name: the defined ones (DefineTables and schema files)
 * and the ones found by discovery (null until discovery ran).
 */
class TableCatalog {
	public final Hashtable<String, KeyEntry> tables;
	public final Hashtable<String, KeyEntry> dynamicTables;

	public TableCatalog(Hashtable<String, KeyEntry> tables, Hashtable<String, KeyEntry> dynamicTables) {
		// A null table map becomes an empty one, so tables is never null; dynamicTables may stay
		// null.
		this.tables = tables != null ? tables : new Hashtable<String, KeyEntry>();
		this.dynamicTables = dynamicTables;
	}
}
