package BribeBex;

/**
 * An item of a SELECT list, or a column = value pair of an INSERT or UPDATE.
 */
public interface SelectItem extends SqlNode
{
	/**
	 * The column name, or for an expression item its alias or its SQL text.
	 */
	String getName();

	/**
	 * The alias given to the item, or null when it has none.
	 */
	String getAlias();

	/**
	 * The table the item is qualified with, or null.
	 */
	TableRef getTable();

	/**
	 * The item's expression: the value given to a column, or the expression selected.
	 */
	Expression getExpression();
}
