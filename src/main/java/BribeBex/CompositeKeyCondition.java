package BribeBex;

/**
 * left AND right, left OR right, or NOT left (operator Unknown, right null).
 */
class CompositeKeyCondition extends KeyCondition {
	/**
	 * Public and mutable; either side may be replaced after construction.
	 */
	public KeyCondition left;
	public KeyCondition right;

	public CompositeKeyCondition(LogicalOperator operator, KeyCondition left, KeyCondition right) {
		this.left = left;
		this.right = right;
	}
}
