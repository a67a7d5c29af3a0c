package BribeBex;

/**
 * An ALTER TABLE of a table with one action (RENAME TO), as SqlBuilder writes it.
 */
public class AlterTableStatement {
	private TableRef table;
	private RenameToAction action;

	/**
	 * The context is not kept; table and action stay null until their setters are called.
	 */
	public AlterTableStatement(SqlContext context) {
	}

	public TableRef getTable() {
		return table;
	}

	public void setTable(TableRef table) {
		this.table = table;
	}

	public RenameToAction getAction() {
		return action;
	}

	public void setAction(RenameToAction action) {
		this.action = action;
	}
}
