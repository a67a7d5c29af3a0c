package BribeBex;

/**
 * A column reference bound to what is known of the column (its ColumnDefinition), or a reference
 * to the single column of a subquery.
 */
public class ColumnReference extends ColumnExpression implements SqlExpression
{
	/**
	 * Shared, not cloned: clone passes the same definition to the copy.
	 */
	private ColumnDefinition column;
	private String schema;

	public ColumnReference(String name)
	{
		super(name);
	}

	public ColumnReference(ColumnDefinition column, String name, String alias, TableRef table, String schema)
	{
		super(table, name);
		this.column = column;
		this.schema = schema;
		setAlias(alias);
	}

	/**
	 * The column a subquery returns.
	 */
	public ColumnReference(TableSchema query)
	{
		super(new TableRef(query, null), null);
	}

	@Override
	public ColumnDefinition getColumn()
	{
		return column;
	}

	@Override
	public String getSchema()
	{
		// An explicit schema wins over the table's; with neither a schema nor a table the result
		// is null.
		if (schema != null)
			return schema;
		return getTable() == null ? null : getTable().getSchema();
	}

	@Override
	public Object clone()
	{
		// The table and value expression are cloned, so changing the copy leaves this reference as
		// it is.
		ColumnReference copy = new ColumnReference(column, getName(), getAlias(),
				getTable() == null ? null : (TableRef)getTable().clone(), schema);
		copy.setValueExpression(getValueExpression() == null ? null : (Expression)getValueExpression().clone());
		return copy;
	}
}
