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
		String key = name == null ? "" : name.trim().toUpperCase();
		if (key.equals("STRING") || key.equals("TEXT")) return java.sql.Types.VARCHAR;
		if (key.equals("DATETIME")) return java.sql.Types.TIMESTAMP;
		if (key.equals("INT")) return java.sql.Types.INTEGER;
		try {
			return JDBCType.valueOf(key).getVendorTypeNumber();
		} catch (IllegalArgumentException e) {
			throw ErrorFactory2.create(new MessageException("Unknown data type '" + name + "'."));
		}
	}
}
