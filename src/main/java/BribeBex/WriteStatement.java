package BribeBex;

/**
 * An INSERT or UPDATE as the write builders read it: the target table and the columns with the
 * values they get. An UPDATE also gives the columns its WHERE clause sets equal to a value
 * (joined by AND), such as the RedisKey of the row it changes.
 */
class WriteStatement {
	private final String target;
	private final ColumnExpressionList arguments = new ColumnExpressionList();

	public WriteStatement(SqlStatement statement) {
		this.target = statement.getTableName();
		SqlList<SelectItem> items = statement.getItems();
		// A null item list adds no columns.
		for (int i = 0; items != null && i < items.size(); i++) {
			// Items that are not column assignments add nothing.
			if (items.get(i) instanceof ColumnExpression) {
				ColumnExpression column = (ColumnExpression) items.get(i);
				add(column.getName(), column.getValueExpression());
			}
		}
		// Only an UPDATE reads its WHERE clause; an INSERT gets no columns from it.
		if (statement instanceof UpdateStatement) {
			addEqualities(statement.getWhereClause());
		}
	}

	private void addEqualities(Expression condition) {
		// Only AND nests are walked, so "a = 1 OR b = 2" adds no columns.
		if (condition instanceof LogicalCondition && ((LogicalCondition) condition).getOperator() == LogicalOperator.And) {
			addEqualities(((LogicalCondition) condition).getLeft());
			addEqualities(((LogicalCondition) condition).getRight());
		} else if (condition instanceof ComparisonExpression) {
			ComparisonExpression comparison = (ComparisonExpression) condition;
			// Only column = literal without the modifier counts; "1 = a" and "a = b" add nothing.
			if (comparison.getOperator() == Comparison.EQUAL && !comparison.getModifier()
					&& comparison.getLeft() instanceof ColumnExpression && comparison.getRight() instanceof LiteralExpression) {
				add(((ColumnExpression) comparison.getLeft()).getName(), comparison.getRight());
			}
		}
	}

	/**
	 * Names are not checked for duplicates, so a column both set and tested appears twice, the SET
	 * value first.
	 */
	private void add(String name, Expression value) {
		ColumnReference column = new ColumnReference(name);
		column.setValueExpression(value);
		arguments.add(column);
	}

	/** The name of the table written to. */
	public String getTarget() {
		return target;
	}

	public String getTableName() {
		return target;
	}

	/** The columns with their values. */
	public ArgumentList getArguments() {
		return arguments;
	}

	/**
	 * The same list that getArguments returns.
	 */
	public ColumnExpressionList getColumns() {
		return arguments;
	}
}
