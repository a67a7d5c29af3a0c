package BribeBex;

import java.util.ArrayList;

/**
 * Base of the builders that turn an INSERT or UPDATE on a table of a key pattern (defined or
 * found by discovery) into Redis write commands: build() asks for the keys the statement writes,
 * then for the commands of each key.
 */
abstract class KeyCommandBase {
	/** The columns of the table written to, with their key flags. */
	protected QueryPlan columnSchema;
	/** The tables whose key patterns the keys are checked against. */
	protected TableCatalog catalog;

	protected KeyCommandBase(QueryBuilder2 statement, QueryPlan plan, QueryOptions options) throws DriverException {
		// A null plan is replaced by an empty one, so columnSchema is never null.
		this.columnSchema = plan != null ? plan : new QueryPlan(null);
		// options must not be null.
		this.catalog = new TableCatalog(options.baseTables, options.tables);
	}

	abstract int getStageCount() throws DriverException;

	abstract ArrayList<String> getReadKeys(ResultAssembler context) throws DriverException;

	abstract ArrayList<String> getWriteKeys(ResultAssembler context) throws DriverException;

	abstract void buildCommands(int index, String key, ResultAssembler context, CompositeStatement commands) throws DriverException;

	abstract boolean acceptSelect(SelectInfo select) throws DriverException;

	abstract boolean acceptSource(int index, SourceInfo source) throws DriverException;

	/** Adds the commands of every key the statement writes to the command set; returns the keys. */
	public ArrayList<String> build(ResultAssembler context, CompositeStatement commands) throws DriverException {
		ArrayList<String> keys = getWriteKeys(context);
		// Commands are added in key order, and i is the key's position in the list getWriteKeys
		// returned.
		for (int i = 0; i < keys.size(); i++) {
			buildCommands(i, keys.get(i), context, commands);
		}
		return keys;
	}
}
