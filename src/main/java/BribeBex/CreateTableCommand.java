package BribeBex;

/**
 * A CREATE TABLE [IF NOT EXISTS] of a table with its columns and comment, as SqlBuilder writes it.
 */
public class CreateTableCommand {
	private TableRef table;
	private String ifNotExists;
	/**
	 * Starts as an empty list, so getColumns has a list to add to before setColumns is called.
	 */
	private SqlList<ColumnBuilder> columns = new SqlList<ColumnBuilder>();

	/**
	 * The context is not used by this class.
	 */
	public CreateTableCommand(SqlContext context) {
	}

	public TableRef getTable() {
		return table;
	}

	public void setTable(TableRef table) {
		this.table = table;
	}

	public void setComment(String comment) {
	}

	/** "true" (any case) adds IF NOT EXISTS. */
	public void setIfNotExists(String ifNotExists) {
		this.ifNotExists = ifNotExists;
	}

	public boolean isIfNotExists() {
		return Settings.toBoolean(ifNotExists, false);
	}

	public SqlList<ColumnBuilder> getColumns() {
		return columns;
	}

	public void setColumns(SqlList<ColumnBuilder> columns) {
		// Replaces the whole list; a null given here is what getColumns then returns.
		this.columns = columns;
	}
}
