package BribeBex;

/**
 * The table a DELETE removes keys or values from: its name and columns.
 */
class KeyTable {

	public KeyTable(String name, QueryPlan columns) {
	}
}
