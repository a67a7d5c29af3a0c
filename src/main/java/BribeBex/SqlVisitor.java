package BribeBex;

/**
 * Visits the statements and expressions of a parse tree. Every hook does nothing by default, so a
 * visitor overrides only what it needs.
 */
public interface SqlVisitor
{
	default void visit(SqlStatement statement) throws Exception
	{
	}

	/**
	 * Hooks may throw any exception, and it reaches the caller of the walk.
	 */
	default void visit(Expression expression) throws Exception
	{
	}
}
