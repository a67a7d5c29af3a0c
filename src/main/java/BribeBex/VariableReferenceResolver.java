/*
 * Picks out references to names that start with @@. For a value reference that wraps a named
 * literal with that prefix, it returns the name unchanged; for any other expression it returns
 * null. Example: "@@x" returns "@@x", while "@x" returns null. A shared instance is exposed for
 * reuse.
 */
package BribeBex;

class VariableReferenceResolver extends SqlContext
{	
	public static VariableReferenceResolver instance = new VariableReferenceResolver();
	@Override
	public String resolve(Expression expr) throws Exception
	{
		if(expr instanceof ValueReference)
		{
			ValueReference valueRef = (ValueReference)expr;
			if (valueRef.getExpression() instanceof LiteralExpression)
			{
				LiteralExpression literalExpr = (LiteralExpression)valueRef.getExpression();
				if(literalExpr.hasName() && literalExpr.getName().startsWith("@@"))
				{
					return literalExpr.getName();
				}
			}
		}
		return null;
	}
}
