package BribeBex;

/**
 * What the thread is working on while it processes a statement: the current column.
 */
public final class StatementContext
{
	/**
	 * One value per thread, so statements processed on other threads do not see this column.
	 */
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

	private static final ThreadLocal<WriteStatement> statement = new ThreadLocal<WriteStatement>();

	/**
	 * The INSERT or UPDATE a write builder is being made for, or null.
	 */
	static WriteStatement currentStatement()
	{
		return statement.get();
	}

	static void setCurrentStatement(WriteStatement current)
	{
		// Null removes the entry, so the thread holds no finished statement. currentStatement()
		// then gives null.
		if (current == null)
			statement.remove();
		else
			statement.set(current);
	}
}
