package BribeBex;

/**
 * column op value, such as RedisKey = 'user:1'; isKey tells that the column is the key column.
 */
class SimpleKeyCondition extends KeyCondition {
	public boolean isKey;
	public String columnName;
	public Comparison operator;
	/** The NOT of NOT IN and NOT LIKE. */
	public boolean not;
	public String value;

	public SimpleKeyCondition(boolean isKey, String columnName, Comparison operator, boolean not, String value) {
		this.isKey = isKey;
		this.columnName = columnName;
		this.operator = operator;
		this.not = not;
		this.value = value;
	}
}
