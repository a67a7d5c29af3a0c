package BribeBex;

/**
 * The query builder of the Keys table (RedisKey, ValueIndex, Value, RedisType, ValueScore), one row
 * per value: a batch entry's INSERT or UPDATE becomes the write RedisWriteCommandBuilder builds for
 * the entry's key, its DELETE the commands RedisDeleteHandler builds for the key's type. The
 * column and WHERE names are read as GenericQueryBuilder reads them.
 */
class SimpleTableQueryBuilder extends GenericQueryBuilder {
	protected SimpleTableQueryBuilder(QueryBuilder2 statement, QueryPlan plan, QueryOptions options) throws DriverException {
		super(statement, plan, options);
	}

	public static QueryBuilder create(QueryBuilder2 statement, QueryPlan plan, QueryOptions options) throws DriverException {
		return new SimpleTableQueryBuilder(statement, plan, options);
	}

	/** The type code the statement's RedisType gives as a literal, or 0xff. */
	@Override
	int getColumnType() throws DriverException {
		for (SelectItem item : statement.getStatement().getItems()) {
			if (Settings.equalsIgnoreCase(item.getName(), "RedisType") && item.getExpression() instanceof LiteralExpression
					&& ((LiteralExpression) item.getExpression()).hasValue()) {
				return RedisValues.toDataType(RedisValues.valueOf(item.getExpression(), null));
			}
		}
		return 0xff;
	}

	/** RedisKey, Value and ValueIndex compared with = or IN. */
	@Override
	boolean isClauseSupported(Clause item) throws DriverException {
		if (!(item instanceof ComparisonClause)) return true;
		ComparisonClause clause = (ComparisonClause) item;
		return !clause.not && (clause.operator == Comparison.EQUAL || clause.operator == Comparison.IN)
				&& (Settings.equalsIgnoreCase(clause.columnName, "RedisKey") || Settings.equalsIgnoreCase(clause.columnName, "Value")
						|| Settings.equalsIgnoreCase(clause.columnName, "ValueIndex"));
	}

	/** What a DELETE of a key of the type may compare (see RedisDeleteHandler.canDelete). */
	@Override
	boolean isSupportedAt(int index, ComparisonClause clause) throws DriverException {
		SimpleKeyCondition condition = new SimpleKeyCondition(Settings.equalsIgnoreCase(clause.columnName, "RedisKey"),
				clause.columnName, clause.operator, clause.not, clause.value);
		return new RedisDeleteHandler(statement, plan, (TableSchema) statement.getStatement()).canDelete(index, condition);
	}

	/** Adds the commands of the statement for the key, whose type code is index, with the parameter values. */
	@Override
	void addValue(int index, String key, ParameterContext dctx, CompositeStatement stmt) throws DriverException {
		SqlStatement sql = statement.getStatement();
		if (sql instanceof DeleteStatement) {
			addDelete(statement, plan, index, key, dctx, stmt);
			return;
		}
		StatementContext.setCurrentStatement(new WriteStatement(sql));
		try {
			new RedisWriteCommandBuilder(statement, plan, sql.getTable()).buildCommands(0, key, new ExecutionContext(dctx), stmt);
		} finally {
			StatementContext.setCurrentStatement(null);
		}
	}
}
