package BribeBex;

import java.util.Iterator;

/**
 * The SqlStatement is the super class for SQL statement classes.
 */
public abstract class SqlStatement implements SqlNode, SqlCloneable
{
	/**
	 * Base for parsed SQL statements. The defaults here describe a statement with no select items,
	 * no WHERE, no grouping and no aggregation, and the setters ignore their input unless a
	 * subclass overrides them.
	 */
	protected SqlContext context;
	protected SqlList<String> names;
	protected String alias;
	protected TableRef table;
	protected SqlList<LiteralExpression> values;
	protected int count;
	protected SqlList<OrderByItem> orderBy;

	/**
	 * Constructs a SqlStatement with the specified context.
	 *
	 * @param context the specified SqlContext
	 */
	protected SqlStatement(SqlContext context)
	{
		this.names = new SqlList<String>();
		this.values = new SqlList<LiteralExpression>();
	
		this.count = 0;
		this.orderBy = null;
		this.context = context;
	}

	/**
	 * Accepts the specified SQL visitor.
	 *
	 * @param visitor the specified SQL visitor
	 */
	abstract public void accept(SqlVisitor visitor) throws Exception;
	
	/**
	 * Returns the SqlContext.
	 *
	 * @return the SqlContext
	 */
	public SqlContext getContext()
	{
		return this.context;
	}

	/**
	 * Returns the table.
	 *
	 * @return the table
	 */
	public TableRef getTable()
	{
		return this.table;
	}

	/**
	 * Returns the statement's name, such as SELECT for a query.
	 */
	public String getName()
	{
		return getClass().getSimpleName();
	}

	/**
	 * Returns the column names.
	 *
	 * @return the column names
	 */
	public SqlList<String> getNames()
	{
		return this.names;
	}

	public SqlList<SelectItem> getItems()
	{
		return new SqlList<SelectItem>();
	}

	public void setItems(SqlList<SelectItem> items)
	{
		// Do nothing
	}

	/**
	 * Sets the ORDER BY expressions.
	 *
	 * @param orderBy the ORDER BY expressions
	 */
	public void setOrderBy(SqlList<OrderByItem> orderBy)
	{
		this.orderBy = orderBy;
	}

	/**
	 * Returns the ORDER BY expressions.
	 *
	 * @return the ORDER BY expressions
	 */
	public SqlList<OrderByItem> getOrderBy()
	{
		return this.orderBy;
	}

	public BooleanExpression getWhereClause()
	{
		return null;
	}

	public void setWhere(BooleanExpression value)
	{
		// Do nothing
	}

	public void setHaving(BooleanExpression value)
	{
		// Do nothing
	}

	public SqlList<String> getItemNames()
	{
		SqlList<String> names = new SqlList<String>();
		SqlList<SelectItem> items = getItems();
		Iterator<SelectItem> i = items.iterator();
		while (i.hasNext())
		{
			names.add(i.next().getName());
		}
		return names;
	}

	/**
	 * When strTable names a subquery, the subquery's items are searched first. Column items match
	 * by name or alias, ignoring case. Other items match only by alias.
	 */
	public SelectItem findItem(String strTable, String strItem)
	{
		if (strItem == null)
			return null;

		TableRef table = null;
		if (strTable != null && strTable.length() > 0)
		{
			table = findTable(strTable);
			if (table != null && table.isSubquery() == true)
			{
				// The table is a subquery
				SelectItem item = table.getSubquery().findItem(
						null, strItem);
				if (item != null)
					return item;
			}
		}

		SqlList<SelectItem> items = getItems();
		for (int i = 0; i < items.size(); i++)
		{
			SelectItem item = items.get(i);
			String strItemName = item.getName();
			String strItemAlias = item.getAlias();
			TableRef itemTable = item.getTable();
			boolean isTableMatched = true;

			// With a table given, an item's table matches if it agrees with the supplied name, the
			// resolved table's name, or that table's alias. Items without a table always match.
			if (table != null)
			{
				String strTableName = table.getName();
				String strTableAlias = table.getAlias();

				if (itemTable != null)
				{
					isTableMatched = false;
					if ((strTable.equals(itemTable.getName()) == true) || (strTable.equals(itemTable.getAlias()) == true))
					{
						// The supplied table name or alias matches the current table
						isTableMatched = true;
					}
					else
						if (strTableName != null && ((strTableName.equals(itemTable.getName()) == true) || (strTableName.equals(itemTable.getAlias()) == true)))
						{
							// The current table name or alias matches the table of the item
							isTableMatched = true;
						}
						else
							if (strTableAlias != null && ((strTableAlias.equals(itemTable.getName()) == true) || (strTableAlias.equals(itemTable.getAlias()) == true)))
							{
								// The current table alias matches the table of the item
								isTableMatched = true;
							}
				}
			}

			if (isTableMatched == true)
			{
				if (item instanceof ColumnExpression)
				{
					// The item is a column reference
					if (strItem.equalsIgnoreCase(strItemName) == true ||
						strItem.equalsIgnoreCase(strItemAlias) == true)
					{
						// The supplied item name or alias matches the current item
						return item;
					}
				}
				else
				{
					// The item is a normal item
					if (strItem.equalsIgnoreCase(strItemAlias) == true)
					{
						// The supplied item alias matches the current item
						return item;
					}
				}
			}
		}

		return null;
	}

	/**
	 * A null name or a statement without a table returns the statement's own table. Otherwise the
	 * name must match its alias or its name.
	 */
	public TableRef findTable(String strTable)
	{
		TableRef table = null;
		TableRef oldTable = getTable();
		if (oldTable == null || strTable == null) {
			table = oldTable;
		} else if (Settings.namesMatch(strTable, oldTable.getAlias()) ||
				Settings.namesMatch(strTable, oldTable.getName())) {
			table = oldTable;
		}

		return table;
	}

	/**
	 * Returns the list of expressions for VALUES constant list.
	 *
	 * @return the list of expressions for VALUES constant list
	 */
	public SqlList<LiteralExpression> getValues()
	{
		return this.values;
	}

	/**
	 * Sets the list of expressions for VALUES constant list.
	 *
	 * @param values the list of expressions for VALUES constant list
	 */
	public void setValues(SqlList<LiteralExpression> values)
	{
		this.values = values;
	}

	/**
	 * Returns the count.
	 *
	 * @return the count
	 */
	public int getCount()
	{
		return this.count;
	}

	/**
	 * Returns the table name or table alias.
	 *
	 * @return the table name or table alias
	 */
	public String getTableName()
	{
		TableRef table;

		if (ColumnParser.hasText(this.alias))
			return this.alias;
		if (getTable() != null)
		{
			return((table = getTable().getBaseTable()) != null && table.getName() != null)
				? table.getName() : "";
		}

		return "";
	}

	/**
	 * Sets the table.
	 *
	 * @param table the table
	 */
	public void setTable(TableRef table)
	{
		this.table = table;
	}

	/**
	 * Sets the alias.
	 *
	 * @param alias the alias
	 */
	public void setAlias(String alias)
	{
		this.alias = alias;
	}

	/**
	 * Determines if the SqlStatement has been aggregated.
	 *
	 * @return true if this SqlStatement has been aggregated; otherwise, false
	 */
	public boolean isAggregate()
	{
		return false;
	}

	/**
	 * Determines if the SqlStatement has been grouped.
	 *
	 * @return true if the SqlStatement has been grouped; otherwise, false
	 */
	public boolean isGrouped()
	{
		return false;
	}

	/**
	 * Clones a SqlStatement.
	 *
	 * @return the clone of this SqlStatement instance
	 */
	@Override
	public abstract Object clone();

	/**
	 * names is cloned and values goes into a new list holding the same elements. The context,
	 * table and orderBy are shared with the source.
	 */
	protected void copyFrom(SqlStatement statement)
	{
		this.context = statement.context;
		this.names = (statement.names == null) ? null :
			(SqlList<String>) statement.names.clone();
		this.alias = statement.alias;
		this.table = statement.table;
		this.orderBy = statement.orderBy;
		if (statement.values == null)
		{
			this.values = null;
		}
		else
		{
			this.values = new SqlList<LiteralExpression>();
			Iterator<LiteralExpression> i = statement.values.iterator();
			while (i.hasNext())
			{
				this.values.add(i.next());
			}
		}
	}

	/**
	 * Formatting errors are returned as the text instead of being thrown.
	 */
	@Override
	public String toString()
	{
		try
		{
			SqlFormatter formatter = SqlFormatter.create();
			formatter.format(this);
			return formatter.getResult();
		}
		catch (Exception ex)
		{
			return Settings.describeError(ex);
		}
	}

	/**
	 * The items that are columns (an INSERT's or UPDATE's columns, a SELECT's plain column items),
	 * as references by name.
	 */
	public java.util.List<ColumnReference> getColumns()
	{
		java.util.List<ColumnReference> columns = new java.util.ArrayList<ColumnReference>();
		for (SelectItem item : getItems() == null ? new SqlList<SelectItem>() : getItems())
		{
			if (item instanceof ColumnExpression && !((ColumnExpression)item).isWildcard())
				columns.add(new ColumnReference(((ColumnExpression)item).getColumnName()));
		}
		return columns;
	}

	/**
	 * True when an item is a wildcard (*): its columns are those of the table, which QueryRewriter
	 * fills in.
	 */
	public boolean needsRewrite()
	{
		for (SelectItem item : getItems() == null ? new SqlList<SelectItem>() : getItems())
		{
			if (item instanceof ColumnExpression && ((ColumnExpression)item).isWildcard())
				return true;
		}
		return false;
	}
}
