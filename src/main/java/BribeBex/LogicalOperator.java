package BribeBex;

/**
 * The operator of a LogicalCondition; Unknown marks a logical node that is neither (such as NOT).
 */
public enum LogicalOperator
{
	And, Or, Unknown;

	@Override
	public String toString()
	{
		// The upper-case forms, as the operators are written in SQL.
		return this == And ? "AND" : this == Or ? "OR" : "UNKNOWN";
	}
}
