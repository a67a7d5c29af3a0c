package BribeBex;

/**
 * The type of a computed column: its java.sql.Types code, precision, scale and length.
 */
class ColumnMetadata {
	public final int dataType;
	public final int precision;
	public final int scale;
	public final int length;

	public ColumnMetadata(int dataType, int precision, int scale, int length) {
		this.dataType = dataType;
		this.precision = precision;
		this.scale = scale;
		this.length = length;
	}
}
