package BribeBex;

import java.util.ArrayList;

/**
 * Base of the builders that turn an INSERT or UPDATE on the Keys table (or on a table named after
 * a key) into Redis write commands: build() asks for the keys the statement writes, then for the
 * commands of each key.
 */
abstract class RedisStatementBuilder {
	/** The columns of the table written to, with their key flags. */
	protected QueryPlan tableInfo;

	protected RedisStatementBuilder(QueryBuilder2 statement, QueryPlan plan, TableRef table) throws DriverException {
		// A null plan becomes an empty one so tableInfo is never null. The statement and table are
		// not kept.
		this.tableInfo = plan != null ? plan : new QueryPlan(null);
	}

	abstract int getBatchSize() throws DriverException;

	abstract ArrayList<String> getReadKeys(ExecutionContext context) throws DriverException;

	abstract ArrayList<String> getWriteKeys(ExecutionContext context) throws DriverException;

	abstract void buildCommands(int index, String key, ExecutionContext context, CompositeStatement commands) throws DriverException;

	abstract boolean acceptsExecution(int index, DependencyInfo dependency) throws DriverException;

	abstract boolean acceptsPredicate(PredicateBridge bridge) throws DriverException;

	/** Adds the commands of every key the statement writes to the command set; returns the keys. */
	public ArrayList<String> build(ExecutionContext context, CompositeStatement commands) throws DriverException {
		// The index passed on is the key's position in this list. An empty list adds no commands
		// and returns empty. A failing key leaves the earlier keys' commands in place.
		ArrayList<String> keys = getWriteKeys(context);
		for (int i = 0; i < keys.size(); i++) {
			buildCommands(i, keys.get(i), context, commands);
		}
		return keys;
	}
}
