package BribeBex;

/**
 * A node of a parsed SQL statement: a statement, an expression or a definition. Nodes can be
 * copied.
 */
public interface SqlNode
{
	/**
	 * Declared here so any node can be copied through this interface.
	 */
	Object clone();
}
