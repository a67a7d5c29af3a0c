package BribeBex;

import java.util.Hashtable;

/**
 * The tables a query builder knows, by upper-case name: tables found by discovery, and the base
 * tables that were defined.
 */
class QueryOptions extends RedisOptions {
	/** Tables found by discovery; null until discovery ran. */
	public Hashtable<String, KeyEntry> tables;
	/**
	 * Keyed by upper-case table name, like tables; holds the defined base tables.
	 */
	public Hashtable<String, KeyEntry> baseTables;
}
