package BribeBex;

/**
 * The context a statement is parsed in. It resolves references that the SQL text itself does not
 * define, such as variables; the plain context resolves nothing.
 */
public class SqlContext
{
	public SqlContext()
	{
	}

	/**
	 * Returns the text the expression stands for, or null when this context does not know it.
	 */
	public String resolve(Expression expr) throws Exception
	{
		// The plain context knows no references, so every lookup gives null.
		return null;
	}
}
