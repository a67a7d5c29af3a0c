/*
 * Evaluates query expressions against the current row. setRow must come before evaluate or
 * matches, since a column is read from that array at the position indexOf finds. check validates
 * column names up front; evaluate does not, and an unknown name yields index -1. Comparisons and
 * logic return a null DbValue for unknown, which matches counts as not matching.
 */
package BribeBex;

/**
 * Evaluates an expression of a query on one row: columns take the row's values, parameters the
 * values the query runs with, function calls go to FunctionRegistry; conditions follow SQL's
 * three-valued logic (unknown is a null value).
 */
class RowEvaluator {
	private final ResultColumn[] columns;
	private final ParameterContext parameters;
	/**
	 * Shared mutable state: replaced for each row, so one evaluator serves a whole scan.
	 */
	private Object[] row;

	public RowEvaluator(ResultColumn[] columns, ParameterContext parameters) {
		this.columns = columns;
		this.parameters = parameters;
	}

	public void setRow(Object[] row) {
		this.row = row;
	}

	/** The position of the column of the name (case ignored), or -1. */
	public int indexOf(String name) {
		for (int i = 0; i < columns.length; i++) {
			// Linear scan where the first match wins, so with repeated names the earliest column
			// is used.
			if (Settings.equalsIgnoreCase(name, columns[i].getName())) return i;
		}
		return -1;
	}

	/** Fails unless every column the expression names is a column of the rows. */
	public void check(Expression e) throws DriverException {
		if (e instanceof ColumnExpression) {
			ColumnExpression column = (ColumnExpression) e;
			// A wildcard passes here; evaluate refuses it only as a function argument.
			if (!column.isWildcard() && indexOf(column.getColumnName()) < 0) {
				throw ErrorFactory2.create(new MessageException(ErrorCategory.SQL, "The column '" + column.getColumnName() + "' does not exist."));
			}
		} else if (e instanceof FunctionCall) {
			for (Expression argument : ((FunctionCall) e).getArguments()) check(argument);
		} else if (e instanceof ComparisonExpression) {
			check(((ComparisonExpression) e).getLeft());
			// The right side may be absent, as for an IS NULL test.
			if (((ComparisonExpression) e).getRight() != null) check(((ComparisonExpression) e).getRight());
		} else if (e instanceof InListExpression) {
			for (Expression value : ((InListExpression) e).getValues()) check(value);
		} else if (e instanceof LogicalCondition) {
			check(((LogicalCondition) e).getLeft());
			check(((LogicalCondition) e).getRight());
		} else if (e instanceof NotExpression) {
			check(((NotExpression) e).getOperand());
		}
	}

	/** True when the condition holds for the row (unknown does not). */
	public boolean matches(Expression condition) throws Exception {
		// No condition means every row matches.
		if (condition == null) return true;
		DbValue value = evaluate(condition);
		return !value.isNull() && value.getBoolean(false);
	}

	public DbValue evaluate(Expression e) throws Exception {
		if (e instanceof ColumnExpression) {
			return DbValue.of(row[indexOf(((ColumnExpression) e).getColumnName())]);
		}
		if (e instanceof LiteralExpression) {
			LiteralExpression literal = (LiteralExpression) e;
			// A named literal is a parameter, looked up again on each evaluation.
			if (literal.hasName()) return DbValue.of(ConfigParser.getParameter(parameters, literal.getName()).getValue());
			return literal.getValue();
		}
		if (e instanceof FunctionCall) {
			FunctionCall call = (FunctionCall) e;
			Object[] arguments = new Object[call.getArguments().size()];
			for (int i = 0; i < arguments.length; i++) {
				Expression argument = call.getArguments().get(i);
				// No function is defined on a whole row (COUNT(*)): it is refused as unknown ones are.
				if (argument instanceof ColumnExpression && ((ColumnExpression) argument).isWildcard()) {
					throw ErrorFactory2.create(new MessageException(ErrorCategory.SQL, "The function '" + call.getName() + "' is not supported."));
				}
				arguments[i] = evaluate(argument).getObject();
			}
			return DbValue.of(FunctionRegistry.evaluate(call.getName(), arguments));
		}
		if (e instanceof ComparisonExpression) return compare((ComparisonExpression) e);
		if (e instanceof LogicalCondition) return logical((LogicalCondition) e);
		if (e instanceof NotExpression) {
			DbValue value = evaluate(((NotExpression) e).getOperand());
			// NOT of unknown stays unknown.
			if (value.isNull()) return value;
			return value.getBoolean(false) ? DbValue.getFalseValue() : DbValue.getTrueValue();
		}
		// Any other expression evaluates itself, without the row.
		return e.evaluate();
	}

	private DbValue compare(ComparisonExpression comparison) throws Exception {
		DbValue left = evaluate(comparison.getLeft());
		Boolean result;
		if (comparison.getOperator() == Comparison.IS_NULL) {
			// IS NULL always gives a definite result, never unknown.
			result = left.isNull();
		} else if (comparison.getOperator() == Comparison.IN) {
			// IN is true on the first equal item; an unknown comparison makes it unknown unless a
			// later item matches: 1 IN (2, NULL) is unknown, 1 IN (NULL, 1) is true.
			result = Boolean.FALSE;
			for (Expression item : ((InListExpression) comparison.getRight()).getValues()) {
				Boolean equal = ComparisonExpression.compare(left, evaluate(item), Comparison.EQUAL);
				if (equal == null) {
					result = null;
				} else if (equal) {
					result = Boolean.TRUE;
					break;
				}
			}
		} else {
			result = ComparisonExpression.compare(left, evaluate(comparison.getRight()), comparison.getOperator());
		}
		if (result == null) return DbValue.getNullValue();
		// The modifier inverts only a definite result, so an unknown IN stays unknown when
		// inverted.
		return (result ^ comparison.getModifier()) ? DbValue.getTrueValue() : DbValue.getFalseValue();
	}

	private DbValue logical(LogicalCondition condition) throws Exception {
		DbValue left = evaluate(condition.getLeft());
		boolean and = condition.getOperator() == LogicalOperator.And;
		// For AND a false left decides, for OR a true left decides; the right side is then never
		// evaluated.
		if (!left.isNull() && left.getBoolean(false) != and) return left.getBoolean(false) ? DbValue.getTrueValue() : DbValue.getFalseValue();
		DbValue right = evaluate(condition.getRight());
		if (!right.isNull() && right.getBoolean(false) != and) return right.getBoolean(false) ? DbValue.getTrueValue() : DbValue.getFalseValue();
		// Neither side decided: TRUE AND NULL or FALSE OR NULL gives unknown.
		if (left.isNull() || right.isNull()) return DbValue.getNullValue();
		return and ? DbValue.getTrueValue() : DbValue.getFalseValue();
	}

	/** Orders two values: nulls first, numbers by value, anything else as text. */
	public static int order(DbValue a, DbValue b) {
		// Nulls order before every non-null, and two nulls are equal.
		if (a.isNull() || b.isNull()) return a.isNull() ? (b.isNull() ? 0 : -1) : 1;
		if (Boolean.TRUE.equals(ComparisonExpression.compare(a, b, Comparison.EQUAL))) return 0;
		// A value neither equal nor less, including an unknown comparison, orders after.
		return Boolean.TRUE.equals(ComparisonExpression.compare(a, b, Comparison.LESS_THAN)) ? -1 : 1;
	}
}
