package BribeBex;

/**
 * The table a DELETE removes keys or values from: its name and columns.
 */
class KeyTable {
	public final String name;
	public final QueryPlan columns;

	public KeyTable(String name, QueryPlan columns) {
		this.name = name;
		this.columns = columns;
	}
}
