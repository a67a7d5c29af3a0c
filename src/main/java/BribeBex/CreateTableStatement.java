/*
 * Parses a CREATE statement's object kind (TABLE, LOCAL VIEW, DERIVED VIEW or VIEW), an optional
 * IF EXISTS, and then a table reference. It stores the kind, the flag, the alias and a
 * catalog/qualifier/name table. The context-only constructor leaves the defaults TABLE and false.
 * Clone uses that constructor and then copyFrom carries both fields across.
 */
package BribeBex;

public class CreateTableStatement extends SqlStatement {
	private boolean ifExists = false;

	private String tableType = "TABLE";

	public CreateTableStatement(SqlContext context) {
		super(context);
	}

	public boolean isIfExists() {
		return ifExists;
	}

	@Override
	public void accept(SqlVisitor visitor) throws Exception {
	}

	public CreateTableStatement(SqlTokenizer tokenizer, SqlContext context) throws Exception {
		super(context);

		// Consumes the statement's leading keyword so that peek sees the object kind.
		tokenizer.skip();

		TokenReader token = tokenizer.peek();
		
		// For example, "DERIVED VIEW x" skips DERIVED, expects VIEW and stores "DERIVED VIEW". Any
		// token other than TABLE, LOCAL or DERIVED is handed to expect("VIEW"), so a plain VIEW
		// consumes it there.
		if( token.is("TABLE") ){
			tokenizer.skip();
			tableType = "TABLE";
		}else if( token.is("LOCAL")){
			tokenizer.skip();
			tokenizer.expect("VIEW");
			tableType = "LOCAL VIEW";
		}else if( token.is("DERIVED")){
			tokenizer.skip();
			tokenizer.expect("VIEW");
			tableType = "DERIVED VIEW";			
		}else{
			tokenizer.expect("VIEW");
			tableType = "VIEW";
		}

		parseTableName(tokenizer);
	}

	@Override
	public Object clone() {
		CreateTableStatement result = new CreateTableStatement(null);

		result.copyFrom(this);

		return result;
	}

	public String getTableType() {
		return tableType;
	}

	@Override
	protected void copyFrom(SqlStatement origin) {
		super.copyFrom(origin);

		CreateTableStatement that = (CreateTableStatement) origin;

		this.ifExists = that.ifExists;
		this.tableType = that.tableType;
	}

	private void parseTableName(SqlTokenizer tokenizer) throws Exception {
		TokenReader token = tokenizer.peek();
		// The keyword after IF is matched against EXISTS only, and a match sets ifExists.
		if (token.is("IF")) {
			tokenizer.skip();
			tokenizer.expect("EXISTS");
			this.ifExists = true;
			token = tokenizer.peek();
		}

		// The check follows the optional IF EXISTS, so input that ends either right after the kind
		// or right after EXISTS raises this error.
		if (token.isEnd()) {
			throw tokenizer
					.error(SqlMessages
							.get("Expected table name but statement ended prematurely."));
		}

		ColumnDefinition def = ColumnParser.parseTableReference(tokenizer, getContext());

		// Sets the inherited alias and table fields. The table is rebuilt from catalog, qualifier
		// and name only, so it does not carry the alias.
		alias = def.getAlias();

		table = ColumnDefinition.create(def.getCatalog(),
				def.getQualifier() , def.getName());
	}
}
