package BribeBex;

import java.sql.Types;

/**
 * The SQL type information of a connection; text columns have the DefaultColumnSize length.
 */
class DbConnection {
	private final int textLength;

	/**
	 * Used as both size and precision for every type the switch does not list.
	 */
	public DbConnection(int textLength) {
		this.textLength = textLength;
	}

	/** The size of the java.sql.Types code; the other arguments narrow nothing yet. */
	public ColumnTypeInfo getTypeInfo(int dataType, String typeName, String catalog, String schema) {
		switch (dataType) {
		// BIT is sized like BOOLEAN, and FLOAT below like DOUBLE.
		case Types.BOOLEAN:
		case Types.BIT:
			return new ColumnTypeInfo(1, 0, 1);
		case Types.INTEGER:
			return new ColumnTypeInfo(11, 0, 10);
		case Types.BIGINT:
			return new ColumnTypeInfo(20, 0, 19);
		case Types.DOUBLE:
		case Types.FLOAT:
			return new ColumnTypeInfo(24, 15, 15);
		case Types.DATE:
			return new ColumnTypeInfo(10, 0, 10);
		case Types.TIMESTAMP:
			return new ColumnTypeInfo(23, 3, 23);
		default:
			// Every other code, text types included, gets textLength.
			return new ColumnTypeInfo(textLength, 0, textLength);
		}
	}
}
