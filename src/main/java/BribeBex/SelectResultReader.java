/*
 * Wraps a reader of a table's rows and yields the rows of a SELECT over them. The constructor
 * checks the WHERE, ORDER BY and select-list expressions against the source columns through one
 * RowEvaluator, and maps each result column either to a source column index or to an expression.
 * next pulls rows through nextMatching, which loads each source row into the evaluator and keeps
 * those the WHERE clause accepts. With ORDER BY, sortAll reads and sorts every matching row on the
 * first call. Each returned row is built into current, which getValue reads.
 */
package BribeBex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The rows of a SELECT, read from the rows of its table: the WHERE clause is evaluated on each
 * row, then ORDER BY sorts them, LIMIT cuts them off and the select list (columns, *, and
 * expressions such as ASCII(Value)) gives the values.
 */
class SelectResultReader implements ResultReader {
	private final ResultReader source;
	private final SelectStatement statement;
	private final RowEvaluator evaluator;
	private final ResultColumn[] columns;
	/** For each result column: the source column it copies, or -1 for an expression. */
	private final int[] sourceIndexes;
	private final Expression[] expressions;
	private final int sourceWidth;
	/**
	 * Null until the first next call with ORDER BY, then every matching row in sorted order;
	 * sortedIndex is the next one to hand out.
	 */
	private List<Object[]> sorted;
	private int sortedIndex;
	/**
	 * Rows handed out so far, compared against LIMIT.
	 */
	private int returned;
	private Object[] current;

	public SelectResultReader(ResultReader source, SelectStatement statement, ParameterContext parameters) throws Exception {
		this.source = source;
		this.statement = statement;
		ResultColumn[] sourceColumns = source.getColumns();
		this.sourceWidth = sourceColumns.length;
		this.evaluator = new RowEvaluator(sourceColumns, parameters);
		if (statement.getWhereClause() != null) evaluator.check(statement.getWhereClause());
		if (statement.getOrderBy() != null) {
			for (OrderByItem item : statement.getOrderBy()) evaluator.check(orderExpression(item));
		}
		List<ResultColumn> result = new ArrayList<ResultColumn>();
		List<Integer> indexes = new ArrayList<Integer>();
		List<Expression> items = new ArrayList<Expression>();
		for (SelectItem item : statement.getItems()) {
			// A wildcard expands to every source column, copied as it is, with no expression.
			if (item instanceof ColumnExpression && ((ColumnExpression) item).isWildcard()) {
				for (int i = 0; i < sourceColumns.length; i++) {
					result.add(sourceColumns[i]);
					indexes.add(i);
					items.add(null);
				}
				continue;
			}
			Expression expression = item.getExpression();
			evaluator.check(expression);
			if (expression instanceof ColumnExpression) {
				int index = evaluator.indexOf(((ColumnExpression) expression).getColumnName());
				ResultColumn column = sourceColumns[index];
				// An alias gives a copy of the source column carrying the alias next to the
				// original name; every other field is kept.
				if (item.getAlias() != null) {
					column = new ResultColumn(column.position, column.catalog, column.schema, column.table, column.baseTable, column.name,
							item.getAlias(), column.dataType, column.length, column.scale, column.precision, column.autoIncrement,
							column.readOnly, column.caseSensitive, column.nullable, column.unique, column.key, column.hidden,
							column.description, column.defaultValue, column.properties);
				}
				result.add(column);
				indexes.add(index);
				items.add(null);
			} else {
				// An expression item becomes a read-only VARCHAR(2000) column named by the item,
				// positioned at its place in the result, so the third result column gets position
				// 2.
				ResultColumn column = new ResultColumn(item.getName(), java.sql.Types.VARCHAR, 2000);
				column.position = result.size();
				column.readOnly = true;
				result.add(column);
				indexes.add(-1);
				items.add(expression);
			}
		}
		this.columns = result.toArray(new ResultColumn[result.size()]);
		this.sourceIndexes = new int[indexes.size()];
		this.expressions = items.toArray(new Expression[items.size()]);
		for (int i = 0; i < sourceIndexes.length; i++) sourceIndexes[i] = indexes.get(i);
	}

	/** The expression an ORDER BY item sorts by; a name of the select list stands for its expression. */
	private Expression orderExpression(OrderByItem item) {
		Expression e = item.getExpression();
		// Only a name that is not a source column is looked up as an alias, so a source column
		// wins over an alias of the same name; with ASCII(Value) AS code and no source column
		// code, ORDER BY code sorts by ASCII(Value).
		if (e instanceof ColumnExpression && evaluator.indexOf(((ColumnExpression) e).getColumnName()) < 0) {
			for (SelectItem selected : statement.getItems()) {
				if (selected.getAlias() != null && Settings.equalsIgnoreCase(selected.getAlias(), ((ColumnExpression) e).getColumnName())) {
					return selected.getExpression();
				}
			}
		}
		return e;
	}

	@Override
	public ResultColumn[] getColumns() {
		return columns;
	}

	/** The next row of the source that meets the WHERE clause, or null. */
	private Object[] nextMatching() throws Exception {
		while (source.next()) {
			Object[] row = new Object[sourceWidth];
			for (int i = 0; i < row.length; i++) row[i] = source.getValue(i);
			evaluator.setRow(row);
			if (evaluator.matches(statement.getWhereClause())) return row;
		}
		return null;
	}

	@Override
	public boolean next() throws Exception {
		int limit = statement.getLimit();
		// Checked before any row is read, so LIMIT 0 returns false at once and never starts the
		// sort.
		if (limit >= 0 && returned >= limit) return false;
		Object[] row;
		if (statement.getOrderBy() != null && !statement.getOrderBy().isEmpty()) {
			if (sorted == null) sorted = sortAll();
			row = sortedIndex < sorted.size() ? sorted.get(sortedIndex++) : null;
		} else {
			row = nextMatching();
		}
		if (row == null) return false;
		current = new Object[columns.length];
		// Needed on the sorted path, where the evaluator still holds the last row sortAll read;
		// expressions must be evaluated against this row.
		evaluator.setRow(row);
		for (int i = 0; i < columns.length; i++) {
			current[i] = sourceIndexes[i] >= 0 ? row[sourceIndexes[i]] : evaluator.evaluate(expressions[i]).getObject();
		}
		returned++;
		return true;
	}

	/** Reads every matching row and sorts them by the ORDER BY items. */
	private List<Object[]> sortAll() throws Exception {
		final List<OrderByItem> order = statement.getOrderBy();
		final List<Object[]> rows = new ArrayList<Object[]>();
		final List<DbValue[]> keys = new ArrayList<DbValue[]>();
		Object[] row;
		while ((row = nextMatching()) != null) {
			DbValue[] key = new DbValue[order.size()];
			// nextMatching has just loaded this row into the evaluator, so the keys are this
			// row's.
			for (int i = 0; i < key.length; i++) key[i] = evaluator.evaluate(orderExpression(order.get(i)));
			rows.add(row);
			keys.add(key);
		}
		List<Integer> positions = new ArrayList<Integer>();
		for (int i = 0; i < rows.size(); i++) positions.add(i);
		// Sorting positions keeps each row paired with its key array; Collections.sort is stable,
		// so rows with equal keys keep their source order.
		Collections.sort(positions, new Comparator<Integer>() {
			@Override
			public int compare(Integer a, Integer b) {
				for (int i = 0; i < order.size(); i++) {
					int c = RowEvaluator.order(keys.get(a)[i], keys.get(b)[i]);
					// DESC negates only this item's result; a tie falls through to the next ORDER
					// BY item.
					if (c != 0) return order.get(i).isDescending() ? -c : c;
				}
				return 0;
			}
		});
		List<Object[]> result = new ArrayList<Object[]>();
		for (int position : positions) result.add(rows.get(position));
		return result;
	}

	@Override
	public Object getValue(int index) {
		// Holds the row built by the last next call that returned true.
		return current[index];
	}

	@Override
	public void close() throws Exception {
		source.close();
	}
}
