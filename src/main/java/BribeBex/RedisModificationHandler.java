package BribeBex;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the builders that turn a DELETE into Redis commands: the WHERE clause, resolved with the
 * parameter values, gives the criteria; the keys it names are looked up by type (TYPE), and the
 * subclass builds the commands of each key by its type.
 */
abstract class RedisModificationHandler {
	protected QueryPlan plan;
	protected TableSchema schema;
	/** The WHERE clause with its values resolved; null without one. */
	protected KeyCondition criteria;

	/**
	 * The statement is not kept, and criteria stays null until prepare runs.
	 */
	protected RedisModificationHandler(QueryBuilder2 statement, QueryPlan plan, TableSchema schema) throws DriverException {
		// A null plan becomes an empty one, so hasColumn, isKeyColumn and KeyTable never see null.
		this.plan = plan != null ? plan : new QueryPlan(null);
		this.schema = schema;
	}

	abstract int getMode() throws DriverException;

	abstract void buildCommands(int type, String key, KeyTable table, CompositeStatement commands) throws DriverException;

	abstract boolean canDelete(int type, SimpleKeyCondition condition) throws DriverException;

	abstract boolean isSupported(KeyCondition condition) throws DriverException;

	/**
	 * Adds the commands of every key the WHERE clause names to the command set; a key that does
	 * not exist gets none.
	 */
	public void build(RowLock session, ParameterContext parameters, CompositeStatement commands) throws DriverException {
		// Must come first: getKeys and addCommands both read the criteria it sets.
		prepare(parameters);
		ArrayList<String> keys = getKeys();
		// types.get(i) is paired with keys.get(i), so readValues must give one value per key, in
		// order. A "none" reply parses to 0xff like any unknown type.
		List<String> types = new MultiNodeReader(commands.getTimeout2(), session).readValues(keys);
		for (int i = 0; i < keys.size(); i++) {
			addCommands(RedisValues.parse(types.get(i)), keys.get(i), commands);
		}
	}

	/** Resolves the WHERE clause with the parameter values into the criteria and checks them. */
	public void prepare(ParameterContext parameters) throws DriverException {
		criteria = toCondition(schema.getWhereClause(), parameters);
		// Only checked when there is a WHERE clause. Without one the criteria stay null and
		// getKeys throws.
		if (criteria != null && !isSupported(criteria)) {
			throw ErrorFactory2.create(new MessageException(ErrorCategory.STMT, "The Where clause isn't supported."));
		}
	}

	/** The keys the criteria name with RedisKey = value or RedisKey IN (values); at least one. */
	public ArrayList<String> getKeys() throws DriverException {
		ArrayList<String> keys = new ArrayList<String>();
		collectKeys(criteria, keys);
		// Example: RedisKey = 'a' OR RedisKey IN ('a','b') gives [a, b]. Duplicates are dropped
		// and first-seen order is kept.
		if (keys.size() == 0) {
			throw ErrorFactory2.create(new MessageException(ErrorCategory.STMT, "The Redis Key is unspecified."));
		}
		return keys;
	}

	/** Checks every condition against the key's type, then adds the commands of the key. */
	public void addCommands(int type, String key, CompositeStatement commands) throws DriverException {
		// Checked per key because each key may have a different type. One failing key throws after
		// earlier keys' commands were already added.
		checkConditions(type, criteria);
		buildCommands(type, key, new KeyTable(schema.getTableName(), plan), commands);
	}

	private void checkConditions(int type, KeyCondition node) throws DriverException {
		if (node instanceof SimpleKeyCondition) {
			SimpleKeyCondition condition = (SimpleKeyCondition) node;
			if (!canDelete(type, condition)) {
				throw ErrorFactory2.create(new MessageException.Builder().category(ErrorCategory.STMT).code(0)
						.message("The clause '{0} {1} {2}' isn't supported for the type '{3}'.", condition.columnName,
								condition.operator, condition.value, RedisTypeNames.nameOf(type)).build());
			}
		} else if (node instanceof KeyConditionList) {
			for (KeyCondition item : ((KeyConditionList) node).conditions) checkConditions(type, item);
		} else if (node instanceof CompositeKeyCondition) {
			checkConditions(type, ((CompositeKeyCondition) node).left);
			checkConditions(type, ((CompositeKeyCondition) node).right);
		}
	}

	private static void collectKeys(KeyCondition node, ArrayList<String> keys) {
		if (node instanceof SimpleKeyCondition) {
			SimpleKeyCondition condition = (SimpleKeyCondition) node;
			// AND and OR are walked alike, so a key on either side counts. A NULL value names no
			// key.
			if (condition.isKey && !condition.not && condition.value != null && !keys.contains(condition.value)) {
				keys.add(condition.value);
			}
		} else if (node instanceof KeyConditionList) {
			for (KeyCondition item : ((KeyConditionList) node).conditions) collectKeys(item, keys);
		} else if (node instanceof CompositeKeyCondition) {
			collectKeys(((CompositeKeyCondition) node).left, keys);
			collectKeys(((CompositeKeyCondition) node).right, keys);
		}
	}

	/** Adds the values the criteria give the column (ignoring case) with = or IN. */
	protected void collectValues(String column, KeyCondition node, ArrayList values) {
		if (node instanceof SimpleKeyCondition) {
			SimpleKeyCondition condition = (SimpleKeyCondition) node;
			// The operator is not looked at, and a key condition never counts as a value, even
			// when the column names match.
			if (!condition.isKey && !condition.not && condition.value != null && Settings.equalsIgnoreCase(column, condition.columnName)) {
				values.add(condition.value);
			}
		} else if (node instanceof KeyConditionList) {
			for (KeyCondition item : ((KeyConditionList) node).conditions) collectValues(column, item, values);
		} else if (node instanceof CompositeKeyCondition) {
			collectValues(column, ((CompositeKeyCondition) node).left, values);
			collectValues(column, ((CompositeKeyCondition) node).right, values);
		}
	}

	/**
	 * The condition of the expression: AND and OR of column = value and column IN (values). NOT,
	 * other operators and a value that is not a literal or parameter are not supported.
	 */
	private KeyCondition toCondition(Expression expression, ParameterContext parameters) throws DriverException {
		if (expression == null) return null;
		if (expression instanceof LogicalCondition) {
			LogicalCondition logical = (LogicalCondition) expression;
			return new CompositeKeyCondition(logical.getOperator(), toCondition(logical.getLeft(), parameters),
					toCondition(logical.getRight(), parameters));
		}
		if (expression instanceof ComparisonExpression) {
			ComparisonExpression comparison = (ComparisonExpression) expression;
			Comparison operator = comparison.getOperator();
			// A comparison with its modifier set falls through to the unsupported error.
			if (comparison.getLeft() instanceof ColumnExpression && !comparison.getModifier()) {
				String column = ((ColumnExpression) comparison.getLeft()).getName();
				// The plan's key flag decides when it knows the column. Otherwise only a column
				// named RedisKey (any case) is the key.
				boolean isKey = plan.hasColumn(column) ? plan.isKeyColumn(column) : Settings.equalsIgnoreCase(column, "RedisKey");
				if (operator == Comparison.EQUAL && comparison.getRight() instanceof LiteralExpression) {
					// A NULL literal gives a null value, which neither collectKeys nor
					// collectValues picks up.
					return new SimpleKeyCondition(isKey, column, operator, false, RedisValues.valueOf(comparison.getRight(), parameters));
				}
				if (operator == Comparison.IN && comparison.getRight() instanceof InListExpression) {
					KeyConditionList list = new KeyConditionList();
					for (Expression value : ((InListExpression) comparison.getRight()).getValues()) {
						// A single item that is not a literal rejects the whole IN list.
						if (!(value instanceof LiteralExpression)) return unsupported(expression);
						list.conditions.add(new SimpleKeyCondition(isKey, column, operator, false, RedisValues.valueOf(value, parameters)));
					}
					return list;
				}
			}
		}
		// Covers other operators, a right side that is not a literal or list, and a left side that
		// is not a column.
		return unsupported(expression);
	}

	/**
	 * Never returns. The return type only lets callers write "return unsupported(...)".
	 */
	private static KeyCondition unsupported(Expression expression) throws DriverException {
		throw ErrorFactory2.create(new MessageException.Builder().category(ErrorCategory.STMT).code(0)
				.message("The clause '{0}' isn't supported.", expression).build());
	}
}
