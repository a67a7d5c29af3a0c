package BribeBex;

/**
 * Visits the conditions of a WHERE expression.
 */
public interface ConditionVisitor
{
	/**
	 * Declared to throw any exception, so accept is declared the same way.
	 */
	void visit(ConditionExpression condition) throws Exception;
}
