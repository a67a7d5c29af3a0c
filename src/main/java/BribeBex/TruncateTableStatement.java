package BribeBex;

/**
 * A TRUNCATE TABLE of a table, as SqlBuilder writes it.
 */
public class TruncateTableStatement {
	private TableRef table;

	/**
	 * The table starts null until setTable is called.
	 */
	public TruncateTableStatement(SqlContext context) {
	}

	public TableRef getTable() {
		return table;
	}

	public void setTable(TableRef table) {
		this.table = table;
	}
}
