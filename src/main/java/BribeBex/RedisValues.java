package BribeBex;

/**
 * Redis key types as codes, and the values SQL items give.
 */
final class RedisValues {
	private RedisValues() {
	}

	/** The code of a TYPE reply: 1 string, 2 hash, 3 list, 4 set, 5 zset, 7 ReJSON-RL; 0xff otherwise. */
	public static int parse(String type) {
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
		return value == null || value.isNull() ? null : value.asString(null);
	}
}
