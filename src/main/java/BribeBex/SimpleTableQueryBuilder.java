package BribeBex;

import java.util.ArrayList;

/**
 * The query builder of the Keys table (RedisKey, ValueIndex, Value, RedisType, ValueScore), one row per value.
 */
class SimpleTableQueryBuilder extends QueryBuilder {
	protected SimpleTableQueryBuilder(QueryBuilder2 statement, QueryPlan plan, QueryOptions options) throws DriverException {
		super(statement, plan, options);
	}

	public static QueryBuilder create(QueryBuilder2 statement, QueryPlan plan, QueryOptions options) throws DriverException {
		return new SimpleTableQueryBuilder(statement, plan, options);
	}

	private DriverException notYet() {
		return ErrorFactory2.create(new MessageException("Changing the table '" + statement.getStatement().getTableName() + "' is not available yet."));
	}

	@Override
	int getColumnType() throws DriverException {
		throw notYet();
	}

	@Override
	ArrayList<String> getColumnNames(ParameterContext dctx) throws DriverException {
		throw notYet();
	}

	@Override
	ArrayList<String> getWhereNames(ParameterContext dctx) throws DriverException {
		throw notYet();
	}

	@Override
	boolean isClauseSupported(Clause item) throws DriverException {
		throw notYet();
	}

	@Override
	boolean isSupportedAt(int index, ComparisonClause clause) throws DriverException {
		throw notYet();
	}

	@Override
	void addValue(int index, String key, ParameterContext dctx, CompositeStatement stmt) throws DriverException {
		throw notYet();
	}
}
