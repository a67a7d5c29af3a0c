package BribeBex;

/**
 * column op value, such as RedisKey = 'user:1'.
 */
class ComparisonClause extends Clause {
	public final Comparison operator;
	public final String columnName;
	public final String value;
	/** The NOT of NOT IN, NOT LIKE and IS NOT NULL. */
	public final boolean not;

	public ComparisonClause(int column, int valueType, Comparison operator, String columnName, String value, boolean not) {
		this.operator = operator;
		this.columnName = columnName;
		this.value = value;
		this.not = not;
	}

	@Override
	boolean references(String name) {
		// Names match regardless of case, so "rediskey" references RedisKey.
		return Settings.equalsIgnoreCase(name, columnName);
	}
}
