package BribeBex;

/**
 * An operation a data source runs on one table: the statement kind and the table.
 */
public class Operation {

	/**
	 * Neither argument is kept; an Operation holds no state.
	 */
	public Operation(String statement, ColumnDefinition table) {
	}
}
