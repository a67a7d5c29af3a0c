package BribeBex;

/**
 * A column reference, [table.]name, optionally with an alias. As an item of an INSERT or UPDATE it
 * also holds the value expression given to the column. The name "*" stands for all columns.
 */
public class ColumnExpression extends Expression implements SelectItem
{
	private TableRef table;
	private final String name;
	private String alias;
	private Expression valueExpression;

	public ColumnExpression(String name)
	{
		this(null, name);
	}

	public ColumnExpression(TableRef table, String name)
	{
		this.table = table;
		this.name = name;
	}

	@Override
	public String getName()
	{
		return name;
	}

	public String getColumnName()
	{
		return name;
	}

	@Override
	public String getAlias()
	{
		return alias;
	}

	public void setAlias(String alias)
	{
		this.alias = alias;
	}

	@Override
	public TableRef getTable()
	{
		return table;
	}

	public boolean isWildcard()
	{
		// The parser also gives "*" as the name of t.*, with t kept as the table.
		return "*".equals(name);
	}

	/**
	 * The value given to the column by an INSERT or UPDATE, or null.
	 */
	public Expression getValueExpression()
	{
		return valueExpression;
	}

	public void setValueExpression(Expression valueExpression)
	{
		this.valueExpression = valueExpression;
	}

	@Override
	public Expression getExpression()
	{
		// An INSERT or UPDATE item stands for its value; otherwise the column itself is the
		// expression.
		return valueExpression != null ? valueExpression : this;
	}

	/**
	 * The value given to the column; a plain column reference has no value outside a row.
	 */
	@Override
	public DbValue evaluate() throws DriverException
	{
		if (valueExpression != null)
			return valueExpression.evaluate();
		throw new DriverException(ErrorCategory.SQL.name(), "The column [" + name + "] has no value outside a row.");
	}

	@Override
	public Object clone()
	{
		// The table and the value expression are cloned for the copy rather than shared.
		ColumnExpression copy = new ColumnExpression(table == null ? null : (TableRef)table.clone(), name);
		copy.alias = alias;
		copy.valueExpression = valueExpression == null ? null : (Expression)valueExpression.clone();
		return copy;
	}
}
