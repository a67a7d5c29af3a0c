package BribeBex;

/**
 * A column reference written without a table: only the column's name and alias.
 */
public class BareColumnReference extends ColumnReference
{
	public BareColumnReference(ColumnDefinition column)
	{
		super(column, column.getName(), column.getAlias(), null, null);
	}

	@Override
	public Object clone()
	{
		// The clone is rebuilt from the column, taking its current name and alias.
		return new BareColumnReference(getColumn());
	}
}
