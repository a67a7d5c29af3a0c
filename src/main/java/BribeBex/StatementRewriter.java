/*
 * Rewrites a parsed statement through overridable hooks. visit sends each select item to
 * visitExpression and the WHERE condition to rewrite. rewrite recurses into comparisons, AND/OR
 * conditions, NOT, IN lists and function arguments, and ends at column-bound expressions in
 * visitExpression, which asks visitColumn. Unchanged parts come back as the same object, so a
 * parent compares children with != and builds a new node only along a path where something
 * changed.
 */
package BribeBex;

/**
 * Walks the items and the WHERE condition of a parsed statement and rebuilds what its hooks
 * change. Each hook returns its input by default; a subclass overrides the ones it needs.
 */
public abstract class StatementRewriter
{
	public void visit(QueryBuilder2 query) throws Exception
	{
		SqlStatement statement = query.getStatement();
		SqlList<SelectItem> items = statement.getItems();
		// Items are replaced in place in the statement's own list, so no setter is needed for
		// them.
		for (int i = 0; i < items.size(); i++)
		{
			SelectItem item = items.get(i);
			if (item instanceof SqlExpression)
			{
				SqlExpression result = visitExpression((SqlExpression)item);
				if (result != item && result instanceof SelectItem)
					items.set(i, (SelectItem)result);
			}
		}
		BooleanExpression where = statement.getWhereClause();
		if (where != null)
		{
			// The new condition is stored only if it is still a BooleanExpression; otherwise the
			// old WHERE stays.
			Expression result = rewrite(where);
			if (result != where && result instanceof BooleanExpression)
				statement.setWhere((BooleanExpression)result);
		}
	}

	/**
	 * Rebuilds the expression where a hook changed one of its parts; returns it as is otherwise.
	 */
	protected Expression rewrite(Expression e) throws Exception
	{
		if (e instanceof SqlExpression)
		{
			SqlExpression result = visitExpression((SqlExpression)e);
			return result instanceof Expression ? (Expression)result : e;
		}
		if (e instanceof ComparisonExpression)
		{
			ComparisonExpression c = (ComparisonExpression)e;
			Expression left = rewrite(c.getLeft());
			// A missing right side stays null instead of being rewritten.
			Expression right = c.getRight() == null ? null : rewrite(c.getRight());
			// The node is rebuilt only when a side changed, and it keeps the operator and
			// modifier.
			return left == c.getLeft() && right == c.getRight() ? e : new ComparisonExpression(left, c.getOperator(), right, c.getModifier());
		}
		if (e instanceof LogicalCondition)
		{
			LogicalCondition l = (LogicalCondition)e;
			Expression left = rewrite(l.getLeft());
			Expression right = rewrite(l.getRight());
			return left == l.getLeft() && right == l.getRight() ? e : new LogicalCondition(left, l.getOperator(), right);
		}
		if (e instanceof NotExpression)
		{
			Expression operand = rewrite(((NotExpression)e).getOperand());
			return operand == ((NotExpression)e).getOperand() ? e : new NotExpression(operand);
		}
		if (e instanceof InListExpression || e instanceof FunctionCall)
		{
			SqlList<Expression> parts = e instanceof InListExpression ? ((InListExpression)e).getValues() : ((FunctionCall)e).getArguments();
			SqlList<Expression> rebuilt = new SqlList<Expression>();
			boolean changed = false;
			// For example, arguments (a, b) where only b is rebound give a new list holding the
			// same a and the new b; if nothing changed, e itself is returned.
			for (Expression part : parts)
			{
				Expression r = rewrite(part);
				changed |= r != part;
				rebuilt.add(r);
			}
			if (!changed)
				return e;
			return e instanceof InListExpression ? new InListExpression(rebuilt) : new FunctionCall(((FunctionCall)e).getName(), rebuilt);
		}
		// Other expression kinds are returned untouched, and their children are not visited.
		return e;
	}

	protected ColumnDefinition visitColumn(ColumnDefinition column) throws Exception
	{
		return column;
	}

	/**
	 * Visits the column the expression is bound to, and rebinds the reference when that changes.
	 */
	protected SqlExpression visitExpression(SqlExpression expression) throws Exception
	{
		ColumnDefinition column = expression.getColumn();
		if (column != null)
		{
			// The default visitColumn returns the same column, so by default no reference is
			// rebound.
			ColumnDefinition result = visitColumn(column);
			if (result != column)
				return new ColumnReference(result, expression.getName(), expression.getAlias(), expression.getTable(), expression.getSchema());
		}
		return expression;
	}

	protected DerivedExpression visitDerived(DerivedExpression derived) throws Exception
	{
		if (derived == null || derived.getExpression() == null)
			return derived;
		// An empty derived expression is returned as is above; otherwise a new wrapper is made
		// only if its expression changed.
		Expression result = rewrite(derived.getExpression());
		return result == derived.getExpression() ? derived : new DerivedExpression(result);
	}
}
