package BribeBex;

/**
 * The size of a SQL type: length in characters, scale and precision.
 */
class ColumnTypeInfo {
	public int length;
	public int scale;
	public int precision;

	/**
	 * Arguments go in field order: length, then scale, then precision.
	 */
	public ColumnTypeInfo(int length, int scale, int precision) {
		this.length = length;
		this.scale = scale;
		this.precision = precision;
	}
}
