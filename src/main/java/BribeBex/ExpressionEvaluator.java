package BribeBex;

/**
 * Evaluates the value a table statement gives a column.
 */
final class ExpressionEvaluator {
	private ExpressionEvaluator() {
	}

	/** The column's value as text, or null; parameters take their values from the context. */
	public static String evaluate(ColumnExpression column, ResultAssembler context) throws DriverException {
		return RedisValues.valueOf(column.getValueExpression(), context == null ? null : context.getParameters());
	}
}
