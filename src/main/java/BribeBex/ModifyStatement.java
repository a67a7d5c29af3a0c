package BribeBex;

/**
 * A parsed UPDATE or DELETE as a ModifyCommand runs it: its target table and its source rows.
 */
class ModifyStatement {
	private final StatementTarget target;
	private final ModifySource source;

	/** behaviors: the table's declared behaviors, comma-separated (null for none). */
	public ModifyStatement(SqlStatement statement, String behaviors) {
		TableRef table = statement.getTable();
		// With no table the target is null, but the source is still built.
		this.target = table == null ? null : new StatementTarget(new TableNode(ColumnDefinition.from(table)));
		this.source = new ModifySource(statement.getWhereClause(), behaviors);
	}

	public StatementTarget getTarget() {
		return target;
	}

	public ModifySource getSource() {
		return source;
	}
}
