package BribeBex;

/**
 * The target of a modifying statement: the table node it writes (null when the target is no
 * table).
 */
class StatementTarget {
	private final TableNode tableNode;

	public StatementTarget(TableNode tableNode) {
		// Null is allowed and means the target is not a table.
		this.tableNode = tableNode;
	}

	public TableNode getTableNode() {
		return tableNode;
	}
}
