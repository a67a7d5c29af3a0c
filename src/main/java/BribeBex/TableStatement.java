package BribeBex;

/**
 * The write statement under the name TableKeyCommand uses: the table and its columns with their
 * values.
 */
class TableStatement extends WriteStatement {
	/**
	 * All state comes from the statement, through the WriteStatement constructor.
	 */
	public TableStatement(SqlStatement statement) {
		super(statement);
	}
}
