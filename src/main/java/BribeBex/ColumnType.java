package BribeBex;

/**
 * The broad type of a column, as a tokenizer dialect may map it to a token reader.
 */
public enum ColumnType
{
	/**
	 * Broad kinds only; length, scale and precision are kept in ColumnTypeInfo.
	 */
	TEXT, NUMBER, BOOLEAN, DATETIME, BINARY
}
