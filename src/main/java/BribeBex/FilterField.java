package BribeBex;

import java.util.ArrayList;
import java.util.List;

/**
 * One comparison of a WHERE clause between a column and values (column = v, column IN (v, ...),
 * column LIKE p, ...), with the values resolved from literals and parameters.
 */
class FilterField {
	public final String columnName;
	public final Comparison operator;
	/** True when the column is RedisKey. */
	public final boolean isKeyName;
	/** True for the NOT forms (NOT IN, NOT LIKE, IS NOT NULL). */
	public final boolean negated;
	private final List<Expression> valueExpressions;
	private List<String> values = new ArrayList<String>();

	public FilterField(String columnName, Comparison operator, boolean negated, List<Expression> valueExpressions) {
		this.columnName = columnName;
		this.operator = operator;
		this.negated = negated;
		this.valueExpressions = valueExpressions;
		this.isKeyName = Settings.equalsIgnoreCase(columnName, "RedisKey");
	}

	/** The comparison as a filter, or null when it is not a column compared with values. */
	static FilterField of(ComparisonExpression comparison) {
		if (!(comparison.getLeft() instanceof ColumnExpression)) return null;
		List<Expression> values = new ArrayList<Expression>();
		Expression right = comparison.getRight();
		if (right instanceof InListExpression) {
			values.addAll(((InListExpression) right).getValues());
		} else if (right != null) {
			values.add(right);
		}
		for (Expression value : values) {
			if (!(value instanceof LiteralExpression)) return null;
		}
		String column = ((ColumnExpression) comparison.getLeft()).getColumnName();
		return new FilterField(column, comparison.getOperator(), comparison.getModifier(), values);
	}

	/** Resolves the values: literals as text, parameters from the given values; NULL gives null. */
	void bind(ParameterContext parameters) throws DriverException {
		values = new ArrayList<String>();
		for (Expression e : valueExpressions) {
			LiteralExpression literal = (LiteralExpression) e;
			if (literal.hasName()) {
				values.add(ConfigParser.getParameter(parameters, literal.getName()).getStringValue());
			} else {
				values.add(literal.getValue().asString(null));
			}
		}
	}

	/** The resolved values, in the order written. */
	public List<String> getValues() {
		return values;
	}

	/** True for = and IN without NOT: the column takes one of the values. */
	public boolean isPointLookup() {
		return !negated && (operator == Comparison.EQUAL || operator == Comparison.IN);
	}
}
