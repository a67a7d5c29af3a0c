/*
 * Predicate node for a comparison on one column: the column is wrapped as a column reference for
 * the base predicate, and a negation flag is kept alongside it. It is never aggregate, and it
 * hands itself to a visitor.
 */
package BribeBex;

public final class ComparisonNode
extends PredicateNode
{
	private final boolean negated;
	private final TableSchema column;
	
	public ComparisonNode(Expression parent, TableSchema column, boolean negated, Comparison comparison)
	{
		super(parent, comparison, new ColumnReference(column));
		
		this.column = column;
		this.negated = negated;
	}
	
	@Override
	public boolean isAggregate()
	{
		return false;
	}
	
	@Override
	public void accept(SqlVisitor visitor)
	throws Exception
	{
		visitor.visit(this);
	}

	/**
	 * @return the column
	 */
	public TableSchema getColumn() {
		return column;
	}

	/**
	 * @return the negated
	 */
	public boolean isNegated() {
		return negated;
	}

	@Override
	public Object clone()
	{
		// Clones the expression and the column, and passes the comparison through as it is.
		return new ComparisonNode((Expression)getExpression().clone(), (TableSchema)getColumn().clone(), isNegated(), getComparison());
	}
}
