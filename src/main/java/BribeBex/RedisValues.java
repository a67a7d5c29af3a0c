package BribeBex;

/**
 * Redis key types as codes, and the values SQL items give.
 */
final class RedisValues {
	private RedisValues() {
	}

	/** The code of a TYPE reply: 1 string, 2 hash, 3 list, 4 set, 5 zset, 7 ReJSON-RL; 0xff otherwise. */
	public static int parse(String type) {
		// A missing reply is treated like an unknown type.
		if (type == null) return 0xff;
		switch (type.toLowerCase()) {
		case "string": return 1;
		case "hash": return 2;
		case "list": return 3;
		case "set": return 4;
		case "zset": return 5;
		case "rejson-rl": return 7;
		default: return 0xff;
		}
	}

	/** The value of the item's expression as text, or null. */
	public static String evaluate(SelectItem item, Object context) throws DriverException {
		Expression expression = item.getExpression();
		if (expression == null) return null;
		DbValue value = expression.evaluate();
		// SQL NULL gives Java null, never the text "null".
		return value == null || value.isNull() ? null : value.asString(null);
	}

	/** The code of a RedisType value: String, Hash, List, Set, ZSet, or JSON (ReJSON-RL); 0xff otherwise. */
	public static int toDataType(String type) {
		// "json" is accepted only here: toDataType("JSON") is 7, while parse("JSON") is 0xff.
		return type != null && type.equalsIgnoreCase("json") ? 7 : parse(type);
	}

	/** The value a write gives the column, as text, or null. */
	public static String evaluate(SqlExpression column, ExecutionContext context) throws DriverException {
		if (!(column instanceof ColumnExpression)) return null;
		// Without a context the parameters are null, so only unnamed literals can give a value.
		return valueOf(((ColumnExpression) column).getValueExpression(), context == null ? null : context.getParameters());
	}

	public static String evaluate(ColumnReference column, ExecutionContext context) throws DriverException {
		return evaluate((SqlExpression) column, context);
	}

	/** The value of the expression as text, or null; a parameter takes its value from the parameters. */
	public static String valueOf(Expression expression, ParameterContext parameters) throws DriverException {
		if (expression == null) return null;
		// A named literal is a parameter. Its value comes from the parameters, not from the
		// expression.
		if (expression instanceof LiteralExpression && ((LiteralExpression) expression).hasName()) {
			String name = ((LiteralExpression) expression).getName();
			Parameter parameter = ConfigParser.findParameter(parameters, name);
			if (parameter == null) {
				// A parameter without a value fails the statement instead of writing null.
				throw ErrorFactory2.create(new MessageException(ErrorCategory.SQL, "The parameter " + name + " has no value."));
			}
			return parameter.getStringValue();
		}
		DbValue value = expression.evaluate();
		return value == null || value.isNull() ? null : value.asString(null);
	}
}
