package BribeBex;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Base of the builders that read keys. It takes the comparisons joined by AND at the top of the
 * WHERE clause as filters, picks the keys they name, and for each key adds the commands that read
 * it (fetchByType), narrowed by the filters the subclass can use for the key's type
 * (canUseIndex). Rows are still checked against the whole WHERE clause after reading.
 */
abstract class KeyFetcherBase {
	/** The filters usable for the key being fetched (all filters outside fetch). */
	protected List<FilterField> filters;
	private final List<FilterField> allFilters = new ArrayList<FilterField>();

	protected KeyFetcherBase(QueryBuilder2 query, QueryPlan plan, RedisConnection2 connection) throws DriverException {
		// Only comparisons joined by AND are collected, so a=1 AND (b=2 OR c=3) yields just a=1.
		// Because of this the filters can only narrow the keys read, never widen them.
		collectFilters(query.getStatement().getWhereClause(), allFilters);
		this.filters = allFilters;
	}

	private static void collectFilters(Expression condition, List<FilterField> out) {
		// OR and any other operator contribute nothing from their whole subtree.
		if (condition instanceof LogicalCondition) {
			LogicalCondition logical = (LogicalCondition) condition;
			if (logical.getOperator() == LogicalOperator.And) {
				collectFilters(logical.getLeft(), out);
				collectFilters(logical.getRight(), out);
			}
		} else if (condition instanceof ComparisonExpression) {
			FilterField field = FilterField.of((ComparisonExpression) condition);
			// Comparisons that FilterField.of cannot turn into a filter are skipped.
			if (field != null) out.add(field);
		}
	}

	/** Resolves the values of the filters with the parameters the query runs with. */
	public void bind(ParameterContext parameters) throws DriverException {
		// This must run before fetch() so that the filter values are resolved.
		for (FilterField field : allFilters) field.bind(parameters);
	}

	/** The RedisKey filters, when the fetcher picks keys by them; null otherwise. */
	public KeyNameColumn getKeyNameColumn() throws DriverException {
		KeyNameColumn column = new KeyNameColumn(allFilters);
		return isSupported(column) ? column : null;
	}

	/** Adds the commands that read the key of the given type code to the statement. */
	public void fetch(int keyType, String keyName, CompositeStatement cmds) throws DriverException {
		List<FilterField> usable = new ArrayList<FilterField>();
		for (FilterField field : allFilters) {
			if (canUseIndex(keyType, field)) usable.add(field);
		}
		// The filters narrowed for this key type are exposed to fetchByType through the filters
		// field.
		FilterControl control = new FilterControl(keyType, usable);
		filters = control.fields;
		try {
			fetchByType(keyType, keyName, control, cmds);
		} finally {
			// filters is restored to the full list even when fetchByType throws.
			filters = allFilters;
		}
	}

	/**
	 * Adds to out the values the column (lower case) takes by the = and IN filters among the
	 * given ones: those every such filter allows, without repeats, in the order written.
	 */
	protected void collectValues(String column, List<FilterField> fields, List<String> out) {
		// null means no filter has named the column yet; an empty set means the filters on it
		// conflict.
		LinkedHashSet<String> values = null;
		for (FilterField field : fields) {
			// Column names are compared ignoring case.
			if (!field.isPointLookup() || !Settings.equalsIgnoreCase(column, field.columnName)) continue;
			LinkedHashSet<String> allowed = new LinkedHashSet<String>();
			for (String value : field.getValues()) {
				// null values are dropped, and repeats collapse.
				if (value != null) allowed.add(value);
			}
			if (values == null) values = allowed;
			else values.retainAll(allowed);
		}
		// When no filter names the column, out is left unchanged, exactly as when the filters
		// conflict.
		if (values != null) out.addAll(values);
	}

	abstract void fetchByType(int keyType, String keyName, FilterControl filterControl, CompositeStatement cmds) throws DriverException;

	abstract int getLength() throws DriverException;

	abstract boolean canUseIndex(int keyType, FilterField field) throws DriverException;

	abstract boolean isSupported(KeyNameColumn keyNameColumn) throws DriverException;
}
