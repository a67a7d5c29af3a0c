package BribeBex;

/**
 * Finds the operation a data source runs for a statement on a table, given the result it works
 * on (null for none).
 */
public interface OperationResolver {
	/**
	 * hint gives the keyword of the statement the operation is wanted for.
	 */
	Operation findOperation(ResultSetObject result, ColumnDefinition table, OperationHint hint) throws Exception;
}
