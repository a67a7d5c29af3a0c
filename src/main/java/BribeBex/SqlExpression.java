package BribeBex;

/**
 * An expression that names a column: its name, alias, table and schema, and the column definition
 * it is bound to, if any.
 */
public interface SqlExpression
{
	/**
	 * May be null when the expression is bound to no column definition.
	 */
	ColumnDefinition getColumn();

	String getName();

	String getAlias();

	TableRef getTable();

	String getSchema();
}
