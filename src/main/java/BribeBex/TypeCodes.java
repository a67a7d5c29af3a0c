package BribeBex;

import java.sql.JDBCType;

/**
 * java.sql.Types codes of SQL type names.
 */
final class TypeCodes {
	private TypeCodes() {
	}

	/** The code of a type name such as "integer" or "VARCHAR"; an unknown name throws. */
	public static int parseTypeCode(String name) throws DriverException {
		// Null reads as an unknown name and throws like one.
		String key = name == null ? "" : name.trim().toUpperCase();
		// Aliases that JDBCType has no constant for are mapped first.
		if (key.equals("STRING") || key.equals("TEXT")) return java.sql.Types.VARCHAR;
		if (key.equals("DATETIME")) return java.sql.Types.TIMESTAMP;
		if (key.equals("INT")) return java.sql.Types.INTEGER;
		try {
			// Any other name must be a JDBCType constant name, e.g. "integer" gives INTEGER, code
			// 4.
			return JDBCType.valueOf(key).getVendorTypeNumber();
		} catch (IllegalArgumentException e) {
			throw ErrorFactory2.create(new MessageException("Unknown data type '" + name + "'."));
		}
	}

	/**
	 * The precision, scale and length of a column of the type: each the value given, else the
	 * column's own (when buf is given and has one), else the type's default.
	 */
	public static int[] precisions(ResultColumn buf, int dataType, Integer precision, Integer scale, Integer length,
			boolean unsigned) {
		int p, s = 0, l;
		switch (dataType) {
		case java.sql.Types.BIT:
		case java.sql.Types.BOOLEAN: p = 1; l = 1; break;
		case java.sql.Types.TINYINT: p = 3; l = 4; break;
		case java.sql.Types.SMALLINT: p = 5; l = 6; break;
		case java.sql.Types.INTEGER: p = 10; l = 11; break;
		case java.sql.Types.BIGINT: p = 19; l = 20; break;
		case java.sql.Types.REAL: p = 7; l = 14; break;
		case java.sql.Types.FLOAT:
		case java.sql.Types.DOUBLE: p = 15; l = 24; break;
		case java.sql.Types.DECIMAL:
		case java.sql.Types.NUMERIC: p = 38; s = 0; l = 40; break;
		case java.sql.Types.DATE: p = 10; l = 10; break;
		case java.sql.Types.TIME: p = 8; l = 8; break;
		case java.sql.Types.TIMESTAMP: p = 23; s = 3; l = 23; break;
		default: p = 2000; l = 2000; break;
		}
		// Unsigned types drop the sign's place in the length: INTEGER gets length 10, not 11.
		if (unsigned && l > p) l = p;
		if (buf != null) {
			if (buf.precision > 0) p = buf.precision;
			if (buf.scale > 0) s = buf.scale;
			if (buf.length > 0) l = buf.length;
		}
		// Arguments win over buf, and buf's positive values over the defaults; e.g. INTEGER, buf
		// length 5, precision 12 gives {12, 0, 5}.
		return new int[] { precision != null ? precision : p, scale != null ? scale : s, length != null ? length : l };
	}

	/** The code of a type name, as parseTypeCode reads it. */
	public static int fromName(String name) throws DriverException {
		return parseTypeCode(name);
	}
}
