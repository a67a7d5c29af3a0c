package BribeBex;

/**
 * The FROM part of a SELECT written on its own: the table read and the SELECT (with its items and
 * INTO target) that reads it.
 */
public class FromClause
{
	private TableRef table;
	private SelectStatement select;

	/**
	 * The context is not kept; table and select stay null until they are set.
	 */
	public FromClause(SqlContext context)
	{
	}

	public TableRef getTable()
	{
		return table;
	}

	public void setTable(TableRef table)
	{
		this.table = table;
	}

	public SelectStatement getSelect()
	{
		return select;
	}

	public void setSelect(SelectStatement select)
	{
		this.select = select;
	}
}
