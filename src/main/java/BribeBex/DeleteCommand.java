/*
 * Delete step of a modify command. It picks the delete optimization setting and sets a delete flag
 * when optimization is on and a target exists. For unfiltered deletes the row limit is lifted when
 * the provider supports deleting all rows. It builds a SELECT INTO temp-table query and a bare
 * DELETE FROM statement for the target table. Column metadata is fetched once and cached.
 */
package BribeBex;

public class DeleteCommand extends ModifyCommand
{
	/**
	 * Filled lazily by getColumns and never cleared, so it keeps the columns from the first
	 * lookup.
	 */
	private SqlList<ColumnMeta> columnCache;

	public DeleteCommand()
	{
		optimizationOption = ConnectorSetting.DeleteOptimizationBehavior;
	}

	@Override
	public void prepareDelete() throws Exception
	{
		super.prepareDelete();
		if(optimizationEnabled && statement.getTarget() != null)
		{
			setStatementFlag(16, "DELETE");
		}
	}

	@Override
	protected int getRowLimit(RecordBatch recs, SqlStatement ds) throws Exception
	{
		// without a where clause and with delete-all support there is no limit
		if(statement.getSource().getWhere() == null && providerInfo.getBoolean(ConnectorSetting.SupportDeleteAll, false))
		{
			// Both conditions are required, and the provider setting counts as false when it is
			// absent.
			return 0;
		}
		return super.getRowLimit(recs, ds);
	}

	@Override
	protected boolean hasTable()
	{
		return statement != null && statement.getTarget() != null && statement.getTarget().getTableNode() != null;
	}

	@Override
	protected ColumnDefinition getTable()
	{
		// Uses the same null chain as hasTable, so this returns null exactly when hasTable is
		// false.
		if(statement != null && statement.getTarget() != null && statement.getTarget().getTableNode() != null)
		{
			return statement.getTarget().getTableNode().getDefinition();
		}
		return null;
	}

	@Override
	protected String buildTempTableQuery(SqlList<ColumnMeta> columns, ResultColumn[] iocolumns) throws Exception
	{
		// select specific columns into #temp from the table
		SqlList<ColumnExpression> selectColumns = new SqlList<ColumnExpression>();
		for(ResultColumn column : iocolumns)
		{
			// Aliased columns are selected by alias, the rest by name.
			selectColumns.add(new ColumnExpression(!Settings.isBlank(column.getAlias()) ? column.getAlias() : column.getName()));
		}

		SelectStatement select = new SelectStatement(null);
		// A table named Orders gives a temp table Orders#Temp in the same catalog and schema.
		String tempTableName = table.getName() + "#Temp";

		ColumnDefinition tempTable = ColumnDefinition.create(table.getCatalog(), table.getSchema(), tempTableName);
		select.setInto(tempTable.getReference());
		select.setColumns(selectColumns);

		FromClause from = new FromClause(null);
		from.setTable(table);
		from.setSelect(select);

		// generate the sql
		SqlBuilder generator = SqlBuilder.getInstance();
		generator.generate(from);

		return generator.getSql();
	}

	@Override
	protected String buildDeleteSql(SqlList<ColumnMeta> columns) throws Exception
	{
		// build a new query using the target table
		String tableName = SqlBuilder.getInstance().formatTable(table);
		StringBuilder sql = new StringBuilder();
		// Only the formatted table name follows; no WHERE clause is added here.
		sql.append("DELETE FROM ").append(tableName);
		return sql.toString();
	}

	@Override
	protected boolean isBulkMode()
	{
		// Bulk when the batch mode setting equals General, ignoring case, or when the source's
		// behaviors include BULK_DELETE.
		return Settings.equalsIgnoreCase("General", providerInfo.getString(ConnectorSetting.BatchOperationMode)) || Settings.contains(providerInfo.getBehaviors(statement.getSource()), "BULK_DELETE");
	}

	@Override
	protected int getFetchSize()
	{
		return fetchSize;
	}

	@Override
	protected SqlList<ColumnMeta> getColumns() throws Exception
	{
		// if already initialized, return cached list.
		if(columnCache == null)
		{
			// fetch meta columns for table
			MetaColumnsCommand metaColumnsCommand = (MetaColumnsCommand)services.get(MetaColumnsCommand.class);
			columnCache = metaColumnsCommand.getColumns(services, getSchemaName(), getTargetTable().getName());
		}
		return columnCache;
	}
}
