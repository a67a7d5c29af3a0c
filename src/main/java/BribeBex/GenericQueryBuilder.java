package BribeBex;

import java.util.ArrayList;

/**
 * The query builder of tables of a key pattern, one row per key with a column per field: a batch
 * entry's INSERT or UPDATE becomes the HMSET TableKeyCommand builds once the key is checked
 * against the table's pattern, its DELETE the commands RedisDeleteHandler builds for the key's
 * type.
 */
class GenericQueryBuilder extends QueryBuilder {
	protected GenericQueryBuilder(QueryBuilder2 statement, QueryPlan plan, QueryOptions options) throws DriverException {
		super(statement, plan, options);
	}

	public static QueryBuilder create(QueryBuilder2 statement, QueryPlan plan, QueryOptions options) throws DriverException {
		return new GenericQueryBuilder(statement, plan, options);
	}

	/** Every row of the table is a hash. */
	@Override
	int getColumnType() throws DriverException {
		return 2;
	}

	@Override
	ArrayList<String> getColumnNames(ParameterContext dctx) throws DriverException {
		return new ArrayList<String>(statement.getStatement().getItemNames());
	}

	@Override
	ArrayList<String> getWhereNames(ParameterContext dctx) throws DriverException {
		ArrayList<String> names = new ArrayList<String>();
		collectColumns(statement.getStatement().getWhereClause(), names);
		return names;
	}

	/** The key column compared with = or IN. */
	@Override
	boolean isClauseSupported(Clause item) throws DriverException {
		// Clauses other than comparisons are accepted as they are; only comparisons are held to
		// the key.
		if (!(item instanceof ComparisonClause)) return true;
		ComparisonClause clause = (ComparisonClause) item;
		// NOT, any other operator or any other column rejects the clause; the name RedisKey is
		// matched ignoring case.
		return !clause.not && (clause.operator == Comparison.EQUAL || clause.operator == Comparison.IN)
				&& Settings.equalsIgnoreCase(clause.columnName, "RedisKey");
	}

	@Override
	boolean isSupportedAt(int index, ComparisonClause clause) throws DriverException {
		return isClauseSupported(clause);
	}

	/** Adds the commands of the statement for the key, whose type code is index, with the parameter values. */
	@Override
	void addValue(int index, String key, ParameterContext dctx, CompositeStatement stmt) throws DriverException {
		// A DELETE takes its own path and never builds the write commands.
		if (statement.getStatement() instanceof DeleteStatement) {
			addDelete(statement, plan, index, key, dctx, stmt);
			return;
		}
		TableKeyCommand command = new TableKeyCommand(statement, plan, options);
		ResultAssembler context = new ResultAssembler(dctx);
		// The keys are checked against the table's key pattern.
		command.getWriteKeys(context);
		// The type index is used only for DELETE; the write commands are always built with 0.
		command.buildCommands(0, key, context, stmt);
	}

	/** Adds the commands a DELETE gives the key of the type, with the parameter values. */
	static void addDelete(QueryBuilder2 statement, QueryPlan plan, int type, String key, ParameterContext dctx, CompositeStatement stmt)
			throws DriverException {
		// The cast needs the statement to be a TableSchema.
		RedisDeleteHandler handler = new RedisDeleteHandler(statement, plan, (TableSchema) statement.getStatement());
		// Prepared with the parameter values before any command is added for the key.
		handler.prepare(dctx);
		handler.addCommands(type, key, stmt);
	}

	/** Adds the names of the columns the condition compares. */
	static void collectColumns(Expression condition, ArrayList<String> names) {
		// Both sides of a logical condition and the operand of NOT are searched; a name is added
		// once per comparison, so duplicates can appear.
		if (condition instanceof LogicalCondition) {
			collectColumns(((LogicalCondition) condition).getLeft(), names);
			collectColumns(((LogicalCondition) condition).getRight(), names);
		} else if (condition instanceof NotExpression) {
			collectColumns(((NotExpression) condition).getOperand(), names);
		} else if (condition instanceof ComparisonExpression && ((ComparisonExpression) condition).getLeft() instanceof ColumnExpression) {
			names.add(((ColumnExpression) ((ComparisonExpression) condition).getLeft()).getName());
		}
	}
}
