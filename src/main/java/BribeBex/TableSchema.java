package BribeBex;

/**
 * Base of the query and data statements (SELECT, INSERT, UPDATE, DELETE, EXECUTE and compound
 * queries): besides the table of SqlStatement they keep their items, WHERE condition, parameter
 * markers, extras and an optional cursor target.
 */
public abstract class TableSchema extends SqlStatement
{
	protected SqlList<SqlParameter> params = new SqlList<SqlParameter>();
	protected SqlList<SqlExtra> extras = new SqlList<SqlExtra>();
	protected ColumnDefinition cursor;
	private boolean returningKeys;
	protected SqlList<SelectItem> items = new SqlList<SelectItem>();
	protected BooleanExpression where;

	protected TableSchema(SqlContext context)
	{
		super(context);
	}

	@Override
	public SqlList<SelectItem> getItems()
	{
		return items;
	}

	@Override
	public void setItems(SqlList<SelectItem> items)
	{
		this.items = items;
	}

	@Override
	public BooleanExpression getWhereClause()
	{
		return where;
	}

	@Override
	public void setWhere(BooleanExpression where)
	{
		this.where = where;
	}

	/**
	 * Sets the items to the columns, in order.
	 */
	public void setColumns(SqlList<? extends SelectItem> columns)
	{
		// Goes through setItems, so a subclass override of it sees the change.
		setItems(new SqlList<SelectItem>(columns));
	}

	/**
	 * The parameter markers of the statement, in the order written.
	 */
	public SqlList<SqlParameter> getParams()
	{
		return params;
	}

	public void setChildren(SqlList<SqlParameter> children)
	{
		this.params = children;
	}

	public SqlList<SqlExtra> getExtras()
	{
		return extras;
	}

	public void setExtras(SqlList<SqlExtra> extras)
	{
		this.extras = extras;
	}

	/**
	 * The cursor the results go into, or null.
	 */
	public ColumnDefinition getCursor()
	{
		return cursor;
	}

	/**
	 * The number of items the statement reads or writes (a * counts as one).
	 */
	public int getColumnSize()
	{
		// Null items count as zero.
		return getItems() == null ? 0 : getItems().size();
	}

	/**
	 * The items of the statement as nodes.
	 */
	public SqlList<SqlNode> getNodes()
	{
		return new SqlList<SqlNode>(getItems());
	}

	/**
	 * The item with the given name or alias, described as a column; null when there is none.
	 */
	public ColumnDefinition find(String columnName)
	{
		SelectItem item = findItem(null, columnName);
		if (item == null)
			return null;
		// A column's own table wins over the statement's table; with neither, schema and table
		// stay null.
		TableRef table = item.getTable() != null ? item.getTable() : getTable();
		ColumnDefinition.Builder b = ColumnDefinition.builder(null, table == null ? null : table.getSchema(), item.getName())
				.table(table == null ? null : table.getName()).alias(item.getAlias());
		// Anything but a plain column is described by the expression it derives from.
		if (!(item instanceof ColumnExpression))
			b.with(new DerivedExpression(item.getExpression()));
		return b.build();
	}

	@Override
	protected void copyFrom(SqlStatement statement)
	{
		// The base part is copied first; statement must be a TableSchema or the cast throws.
		super.copyFrom(statement);
		TableSchema other = (TableSchema)statement;
		// Lists and the WHERE condition are cloned, so the copy does not hold the source's
		// objects; the cursor is shared.
		this.params = other.params == null ? null : other.params.clone();
		this.extras = other.extras == null ? null : other.extras.clone();
		this.cursor = other.cursor;
		this.items = other.items == null ? null : other.items.clone();
		this.where = other.where == null ? null : (BooleanExpression)other.where.clone();
	}

	/**
	 * True when the statement is to report the rows it wrote by their keys (JDBC generated keys),
	 * as KeyedQuery reads them.
	 */
	public boolean isReturningKeys()
	{
		return returningKeys;
	}

	public void setReturningKeys(boolean returningKeys)
	{
		this.returningKeys = returningKeys;
	}
}
