package BribeBex;

/**
 * An operation a data source runs on one table: the statement kind and the table.
 */
public class Operation {
	public final String statement;
	public final ColumnDefinition table;

	public Operation(String statement, ColumnDefinition table) {
		this.statement = statement;
		this.table = table;
	}
}
