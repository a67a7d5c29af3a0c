/*
 * Parses and holds a statement of the form '<verb> SCHEMA [IF EXISTS] name', recording the name
 * and whether IF EXISTS was given. clone copies both fields through copyFrom.
 */
package BribeBex;

public class SchemaStatement
    extends SqlStatement
{
  /**
   * Set by an "IF EXISTS" clause.
   */
  private boolean ifExists = false;
  private String schemaName = "";

  public SchemaStatement(SqlContext context)
  {
    super(context);
  }

  public SchemaStatement(SqlTokenizer tokenizer, SqlContext context)
    throws Exception
  {
    super(context);

    // Skips the statement's leading keyword, which is not checked here.
    tokenizer.advance();

    tokenizer.expect("SCHEMA");

    TokenReader reader = tokenizer.peek();

    // Optional "IF EXISTS" clause before the schema name.
    if (reader.is("IF"))
    {
      tokenizer.advance();
      tokenizer.expect("EXISTS");
      ifExists = true;
      reader = tokenizer.peek();
    }
    if (reader.isEnd()) {
      throw tokenizer.error(SqlMessages.localize("Expected schema name but statement ended prematurely."));
    }
    // The name token is taken as written, with no check of its kind.
    schemaName = reader.text;
    tokenizer.advance();
  }

  public boolean isIfExists()
  {
    return ifExists;
  }

  public String getSchemaName()
  {
    return schemaName;
  }

  @Override
  public void accept(SqlVisitor visitor)
    throws Exception
  {
  }

  @Override
  public Object clone()
  {
    // The copy is built with a null context and then filled from this statement.
    SchemaStatement statement = new SchemaStatement(null);
    statement.copyFrom(this);
    return statement;
  }

  @Override
  protected void copyFrom(SqlStatement source)
  {
    super.copyFrom(source);
    SchemaStatement statement = (SchemaStatement)source;
    ifExists = statement.ifExists;
    schemaName = statement.schemaName;
  }
}
