package BribeBex;

/**
 * The type of a computed column: its java.sql.Types code, precision, scale and length.
 */
class ColumnMetadata {

	public ColumnMetadata(int dataType, int precision, int scale, int length) {
	}
}
