package BribeBex;

import java.sql.JDBCType;

/**
 * SQL type names of java.sql.Types codes.
 */
final class TypeNames {
	private TypeNames() {
	}

	public static String nameOf(int dataType) {
		try {
			return JDBCType.valueOf(dataType).getName();
		} catch (IllegalArgumentException e) {
			// Codes outside JDBCType, vendor codes included, are named VARCHAR.
			return "VARCHAR";
		}
	}
}
