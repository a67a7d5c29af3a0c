package BribeBex;

/**
 * The table a statement targets, as the engine resolved it: its definition.
 */
class TableNode {
	private final ColumnDefinition definition;

	/**
	 * The definition is kept as given, with no copy or check.
	 */
	public TableNode(ColumnDefinition definition) {
		this.definition = definition;
	}

	public ColumnDefinition getDefinition() {
		return definition;
	}
}
