package BribeBex;

import java.util.ArrayList;

/**
 * The query builder of tables of a key pattern, one row per key with a column per field.
 */
class GenericQueryBuilder extends QueryBuilder {
	protected GenericQueryBuilder(QueryBuilder2 statement, QueryPlan plan, QueryOptions options) throws DriverException {
		super(statement, plan, options);
	}

	public static QueryBuilder create(QueryBuilder2 statement, QueryPlan plan, QueryOptions options) throws DriverException {
		return new GenericQueryBuilder(statement, plan, options);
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
