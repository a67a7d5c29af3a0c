/*
 * Parses a USE statement into the database name it selects and supports cloning; visiting it does
 * nothing.
 */
package BribeBex;

public class UseStatement extends SqlStatement {

	private String database;
	
	public UseStatement(SqlTokenizer sqlTokenizer, SqlContext context) throws Exception {
		super(context);
		
		// Parse USE
		sqlTokenizer.expect("USE");
		
		ColumnParser.parse(this, sqlTokenizer);
		
		// The name is the single token after what ColumnParser consumes; any trailing token or a
		// null value is a syntax error.
		database = sqlTokenizer.next().value;
		
		// the database name must be the last token
		if (!sqlTokenizer.isEnd() || database == null) {
			throw sqlTokenizer.createSyntaxError(SqlMessages
					.format("Syntax error near [{0}]", sqlTokenizer.getPosition()));
		}
	}
	
	private UseStatement(SqlContext context) {
		super(context);
	}
	
	@Override
	public void accept(SqlVisitor v) throws Exception {
	}

	public String getDatabase() {
		return database;
	}

	@Override
	public Object clone() {
		// The private constructor passes a null context; copyFrom then copies this statement's
		// state, including database.
		UseStatement useStatement = new UseStatement(null);
		useStatement.copyFrom(this);
		return useStatement;
	}
	
	@Override
	protected void copyFrom(SqlStatement statement) {
		super.copyFrom(statement);
		database = ((UseStatement)statement).database;
	}

}
