package BribeBex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Plans and runs a query over a node group with parallel workers (ParallelMode).
 */
class ResultPlanner {
	protected final RowLock lock;
	protected final QueryPlan plan;
	protected final SqlStatement statement;
	protected final QueryParameters parameters;
	protected final ConnectionProperties properties;

	public ResultPlanner(RowLock lock, QueryPlan plan, SqlStatement statement, QueryParameters parameters, ConnectionProperties properties) {
		this.lock = lock;
		this.plan = plan;
		this.statement = statement;
		this.parameters = parameters;
		this.properties = properties;
	}

	/** Runs the statement: a SELECT reads rows, INSERT, UPDATE and DELETE write them. */
	public ResultReader execute() throws Exception {
		if (statement instanceof SelectStatement) return select();
		if (statement instanceof InsertStatement || statement instanceof UpdateStatement || statement instanceof DeleteStatement) return modify();
		throw ErrorFactory2.create(new MessageException(ErrorCategory.SQL, "The statement '" + statement.getName() + "' isn't supported."));
	}

	/**
	 * Reads the rows of a SELECT. The built-in table Keys gives a row per value of each key; a
	 * name that is no table is an error.
	 */
	protected ResultReader select() throws Exception {
		SelectStatement select = (SelectStatement) statement;
		String tableName = select.getTable() == null ? null : select.getTable().getName();
		if (tableName == null) {
			throw ErrorFactory2.create(new MessageException(ErrorCategory.SQL, "The query '" + select + "' names no table."));
		}
		if (!Settings.equalsIgnoreCase(tableName, "Keys")) {
			if (MetadataHelper.findTable(properties, "CData", "Redis", tableName, false, false) == null) {
				throw ErrorFactory2.create(new MessageException.Builder().category(ErrorCategory.SQL)
						.message("The table '{0}' does not exist.", tableName).build());
			}
			throw ErrorFactory2.create(new MessageException("Reading the table '" + tableName + "' is not available yet."));
		}
		return new SelectResultReader(readKeys(select), select, parameters);
	}

	/**
	 * The rows of the Keys table the query needs: the keys named by RedisKey = or IN, else those a
	 * SCAN finds (MATCH the RedisKey LIKE pattern), each read with the commands of its type.
	 */
	protected RedisResultCursor readKeys(SelectStatement select) throws Exception {
		long deadline = lock.getSettings().queryTimeout > 0 ? System.currentTimeMillis() + lock.getSettings().queryTimeout : -1L;
		RedisKeyFetcher fetcher = new RedisKeyFetcher(new QueryBuilder2(select.toString(), select), plan, lock.getMainNode());
		fetcher.bind(parameters);
		KeyNameColumn keyColumn = fetcher.getKeyNameColumn();
		List<String> keys = keyColumn == null ? null : keyColumn.getKeyNames();
		if (keys == null) {
			// Without WHERE and ORDER BY, LIMIT n needs no more than n keys: each has a value.
			boolean plain = select.getWhereClause() == null && (select.getOrderBy() == null || select.getOrderBy().isEmpty());
			int count = plain && select.getLimit() > 0 ? select.getLimit() : -1;
			keys = new KeyScanner(count, deadline, keyColumn == null ? "*" : keyColumn.getPattern(), lock).collectKeys();
		}
		List<String> types = readTypes(keys, deadline);
		CompositeStatement commands = new CompositeStatement(deadline, lock.getSettings());
		for (int i = 0; i < keys.size(); i++) {
			fetcher.fetch(RedisValues.parse(types.get(i)), keys.get(i), commands);
		}
		RedisResultCursor cursor = new RedisResultCursor(0L, plan, select, null, lock);
		if (!commands.getStatements().isEmpty()) {
			cursor.addBatch(new KeyValueReader(lock.executeQuery(commands)));
		}
		return cursor;
	}

	/** The TYPE of each key, in key order, asked of the node that holds it. */
	protected List<String> readTypes(List<String> keys, long deadline) throws Exception {
		Map<RedisConnection2, List<Integer>> byNode = new LinkedHashMap<RedisConnection2, List<Integer>>();
		for (int i = 0; i < keys.size(); i++) {
			RedisConnection2 node = lock.getMainNode();
			if (lock.getMode() == NodeMode.EqualityNodes) {
				int slot = SlotCalculator.getSlot(keys.get(i));
				if (slot >= 0) node = lock.getNode(lock.getNodeForSlot(slot));
			} else if (lock.getMode() == NodeMode.MasterSlave) {
				node = lock.selectNode(1, "Master-1");
			}
			byNode.computeIfAbsent(node, n -> new ArrayList<Integer>()).add(i);
		}
		String[] types = new String[keys.size()];
		for (Map.Entry<RedisConnection2, List<Integer>> group : byNode.entrySet()) {
			List<String> groupKeys = new ArrayList<String>();
			for (int index : group.getValue()) groupKeys.add(keys.get(index));
			TypeScanner scanner = new TypeScanner(deadline, groupKeys, lock);
			TaskState state = new TaskState();
			state.setConnection(group.getKey());
			scanner.scan(state);
			for (int i = 0; i < groupKeys.size(); i++) types[group.getValue().get(i)] = scanner.getScannedTypes().get(i);
		}
		List<String> result = new ArrayList<String>();
		for (String type : types) result.add(type);
		return result;
	}

	/**
	 * Runs an INSERT, UPDATE or DELETE: a DELETE through RedisDeleteHandler, a write to the Keys
	 * table (or a table named after a key) through RedisWriteCommandBuilder, a write to a table of
	 * a key pattern through TableKeyCommand. The result's first column tells the affected count;
	 * an INSERT also gives the keys it wrote (its generated keys) in a RedisKey column, one row
	 * each.
	 */
	protected ResultReader modify() throws Exception {
		RedisSettings settings = lock.getSettings();
		QueryBuilder2 query = new QueryBuilder2(statement.toString(), statement);
		long deadline = settings.queryTimeout > 0 ? System.currentTimeMillis() + settings.queryTimeout : -1L;
		CompositeStatement commands = new CompositeStatement(deadline, settings);
		java.util.List<String> keys = null;
		if (statement instanceof DeleteStatement) {
			new RedisDeleteHandler(query, plan, (TableSchema) statement).build(lock, parameters, commands);
		} else if (QueryBuilder.isSimpleTable(statement, settings)) {
			StatementContext.setCurrentStatement(new WriteStatement(statement));
			try {
				keys = new RedisWriteCommandBuilder(query, plan, statement.getTable()).build(new ExecutionContext(parameters), commands);
			} finally {
				StatementContext.setCurrentStatement(null);
			}
		} else {
			keys = new TableKeyCommand(query, plan, settings).build(new ResultAssembler(parameters), commands);
		}
		int count = commands.getStatements().isEmpty() ? 0 : lock.executeQuery(commands).run();
		return new AffectedRowsResult(count, statement instanceof InsertStatement ? keys : null);
	}
}
