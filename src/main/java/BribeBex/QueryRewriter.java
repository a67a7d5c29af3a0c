package BribeBex;

/**
 * Fills in the columns a statement's wildcard (*) stands for, from the table metadata of the
 * query that runs it, so the statement's result columns can be told.
 */
class QueryRewriter {
	private QueryRewriter() {
	}

	static QueryBuilder2 rewrite(QueryBuilder2 query, BaseQuery owner) {
		// Works on a clone, so the caller's statement keeps its wildcard.
		SqlStatement copy = (SqlStatement) query.getStatement().clone();
		SqlList<SelectItem> items = new SqlList<SelectItem>();
		for (SelectItem item : copy.getItems()) {
			if (!(item instanceof ColumnExpression && ((ColumnExpression) item).isWildcard())) {
				items.add(item);
			} else if (owner.tableMetadata != null) {
				// One column per column of every table in the metadata, in the map's iteration
				// order.
				for (Object plan : owner.tableMetadata.values()) {
					for (ResultColumn column : ((QueryPlan) plan).getColumns()) items.add(new ColumnExpression(column.name));
				}
			}
		}
		copy.setItems(items);
		return new QueryBuilder2(query.getSql(), copy);
	}
}
