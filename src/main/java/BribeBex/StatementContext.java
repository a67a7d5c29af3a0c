package BribeBex;

/**
 * What the thread is working on while it processes a statement: the current column.
 */
public final class StatementContext
{
	private static final ThreadLocal<ColumnDefinition> column = new ThreadLocal<ColumnDefinition>();

	private StatementContext()
	{
	}

	/**
	 * The column being processed, or null.
	 */
	public static ColumnDefinition currentColumn()
	{
		return column.get();
	}

	public static void setCurrentColumn(ColumnDefinition current)
	{
		if (current == null)
			column.remove();
		else
			column.set(current);
	}
}
