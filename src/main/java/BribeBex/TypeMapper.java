package BribeBex;

import java.sql.Types;

/**
 * Type codes for query builders: of Redis key types, and of literal values.
 */
final class TypeMapper {
	private TypeMapper() {
	}

	/** The code of a Redis key type name (see RedisValues.parse); 0xff for types no builder handles. */
	public static int getTypeCode(String type) {
		return RedisValues.parse(type);
	}

	/** The java.sql.Types code of a literal's text: NULL, INTEGER, DOUBLE or VARCHAR. */
	public static int getValueType(String value, QueryOptions options) {
		if (value == null) return Types.NULL;
		// Integers are checked first, so "12" is INTEGER, not DOUBLE.
		if (Settings.isInteger(value)) return Types.INTEGER;
		try {
			// Anything Double accepts, such as "1e3" or "NaN", is DOUBLE.
			Double.parseDouble(value.trim());
			return Types.DOUBLE;
		} catch (NumberFormatException e) {
			return Types.VARCHAR;
		}
	}
}
