package BribeBex;

/**
 * A change applied to a column; it returns the same column when it leaves it alone.
 */
public interface ColumnTransform
{
	/**
	 * Return the same instance when nothing changes, so identity shows the column was left alone.
	 */
	ColumnDefinition apply(ColumnDefinition column, boolean strict) throws Exception;
}
