package BribeBex;

/**
 * left AND right, left OR right, or NOT left (operator Unknown, right null).
 */
class LogicalClause extends Clause {
	public final LogicalOperator operator;
	public final Clause left;
	public final Clause right;

	public LogicalClause(LogicalOperator operator, Clause left, Clause right) {
		this.operator = operator;
		this.left = left;
		this.right = right;
	}

	@Override
	boolean references(String name) {
		// A null side is skipped, so a NOT with right null checks only left.
		return (left != null && left.references(name)) || (right != null && right.references(name));
	}
}
