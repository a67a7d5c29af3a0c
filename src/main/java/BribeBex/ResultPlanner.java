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
	 * Reads the rows of a SELECT. The built-in table Keys gives a row per value of each key, a
	 * table of a key pattern (TablePattern, DefineTables) a row per key; a name that is no table is
	 * an error.
	 */
	protected ResultReader select() throws Exception {
		SelectStatement select = (SelectStatement) statement;
		String tableName = select.getTable() == null ? null : select.getTable().getName();
		if (tableName == null) {
			throw ErrorFactory2.create(new MessageException(ErrorCategory.SQL, "The query '" + select + "' names no table."));
		}
		KeyEntry table = null;
		// Keys is built in and has no key pattern, so table stays null for it.
		if (!Settings.equalsIgnoreCase(tableName, "Keys")) {
			// The table must be known to the metadata and must also have a key pattern; each gives
			// its own error.
			if (MetadataHelper.findTable(properties, null, null, tableName, false, false) == null) {
				throw ErrorFactory2.create(new MessageException.Builder().category(ErrorCategory.SQL)
						.message("The table '{0}' does not exist.", tableName).build());
			}
			table = findKeyTable(tableName);
			if (table == null) {
				throw ErrorFactory2.create(new MessageException(ErrorCategory.SQL, "The table '" + tableName + "' has no key pattern to read its keys by."));
			}
		}
		return new SelectResultReader(readRows(select, table), select, parameters);
	}

	/** The defined or discovered table of the name (case ignored), or null. */
	protected KeyEntry findKeyTable(String tableName) {
		RedisSettings settings = lock.getSettings();
		// A defined table wins over a discovered one of the same name.
		KeyEntry table = settings.definedTables.get(Settings.toKey(tableName));
		if (table == null && settings.tables != null) table = settings.tables.get(Settings.toKey(tableName));
		return table;
	}

	/**
	 * The rows of the table (null: Keys) the query needs, read by MaxThreads tasks on their own
	 * connections (ParallelMode): the keys go in batches to a SortKey's batch queue, each task takes
	 * batches, asks the TYPE of their keys (TypeScanner), reads them and puts their rows in pages
	 * of a PageBuffer, which holds at most MaxPages pages.
	 */
	protected ResultReader readRows(SelectStatement select, KeyEntry table) throws Exception {
		RedisSettings settings = lock.getSettings();
		// One deadline covers the whole read. A queryTimeout of 0 or less means none (-1); 30000
		// gives now + 30 s.
		long deadline = settings.queryTimeout > 0 ? System.currentTimeMillis() + settings.queryTimeout : -1L;
		List<String> keys = selectKeys(select, table, deadline);
		List<List<String>> batches = new ArrayList<List<String>>();
		Map<String, List<String>> byNode = new LinkedHashMap<String, List<String>>();
		for (String key : keys) {
			String node = nodeOf(key);
			List<String> batch = byNode.get(node);
			// A batch never mixes nodes and is capped at BATCH_KEYS; 250 keys on one node give
			// batches of 100, 100 and 50.
			if (batch == null || batch.size() >= BATCH_KEYS) {
				batch = new ArrayList<String>();
				byNode.put(node, batch);
				batches.add(batch);
			}
			batch.add(key);
		}
		ResultColumn[] columns = plan.getColumns();
		PageBuffer buffer = new PageBuffer(settings.maxPageSize, (ConnectionContext) properties);
		// Sized for one batch's values: BATCH_KEYS rows times the columns, at least one. With 5
		// columns that is 500.
		buffer.init(BATCH_KEYS * Math.max(1, columns.length), names(columns));
		// All batches are queued before any task starts, so a task never finds the queue empty
		// only because it is still being filled.
		SortKey tracker = new SortKey(0L, new ArrayList<String>(), "Redis", null, null, null);
		for (List<String> batch : batches) tracker.queueBatch(batch);
		List<KeyReadTask> tasks = new ArrayList<KeyReadTask>();
		// At least one thread, but no more threads than batches: MaxThreads 8 with 3 batches
		// starts 3 tasks. With no keys no task starts.
		int threads = Math.min(Math.max(1, settings.maxThreads), batches.size());
		for (int i = 0; i < threads; i++) {
			KeyReadTask task = new KeyReadTask("KeyRead-" + i, tracker, lock, this, select, table, buffer, deadline);
			tasks.add(task);
			task.start();
		}
		return new PagedRowReader(columns, buffer, tracker, tasks);
	}

	/** The name of the cluster node that holds the key; "" for the main node. */
	protected String nodeOf(String key) throws DriverException {
		// Only EqualityNodes splits keys by slot; in other modes every key gets "", so they share
		// batches.
		int slot = lock.getMode() == NodeMode.EqualityNodes ? SlotCalculator.getSlot(key) : -1;
		return slot < 0 ? "" : lock.getNodeForSlot(slot);
	}

	/** Keys a parallel task reads together. */
	static final int BATCH_KEYS = 100;

	private static String[] names(ResultColumn[] columns) {
		String[] names = new String[columns.length];
		for (int i = 0; i < columns.length; i++) names[i] = columns[i].name;
		return names;
	}

	/**
	 * The keys the query needs: those named by RedisKey = or IN (of the table's key pattern), else
	 * those a SCAN finds (MATCH the table's key pattern, or for Keys the RedisKey LIKE pattern).
	 */
	protected List<String> selectKeys(SelectStatement select, KeyEntry table, long deadline) throws Exception {
		RedisKeyFetcher fetcher = newFetcher(select, lock.getMainNode());
		KeyNameColumn keyColumn = fetcher.getKeyNameColumn();
		List<String> keys = keyColumn == null ? null : keyColumn.getKeyNames();
		if (keys != null) {
			// Named keys outside the table's pattern are dropped, so a row is never read from
			// another table's key.
			if (table != null) keys.removeIf(key -> !globMatches(table.keyPattern, key));
			return keys;
		}
		// Without WHERE and ORDER BY, LIMIT n needs no more than n keys: each has a value.
		boolean plain = select.getWhereClause() == null && (select.getOrderBy() == null || select.getOrderBy().isEmpty());
		// LIMIT 10 with no WHERE or ORDER BY scans for at most 10 keys; otherwise -1 scans them
		// all.
		int count = plain && select.getLimit() > 0 ? select.getLimit() : -1;
		// Keys without a LIKE pattern scans every key.
		String pattern = table != null ? table.keyPattern : keyColumn == null ? "*" : keyColumn.getPattern();
		return new KeyScanner(count, deadline, pattern, lock).collectKeys();
	}

	/** True when the key matches the Redis glob pattern (*, ?, [...] and \ escapes). */
	static boolean globMatches(String pattern, String key) {
		StringBuilder regex = new StringBuilder();
		for (int i = 0; i < pattern.length(); i++) {
			char ch = pattern.charAt(i);
			if (ch == '*') regex.append(".*");
			else if (ch == '?') regex.append('.');
			else if (ch == '[' && pattern.indexOf(']', i + 1) > i + 1) {
				// A set of characters: ^ first negates it, a-z is a range, anything else stands for itself.
				int end = pattern.indexOf(']', i + 1);
				regex.append('[');
				for (int j = i + 1; j < end; j++) {
					char c = pattern.charAt(j);
					// Other characters are escaped, so they cannot act as regex syntax inside the
					// class, such as "[" or "&&".
					if ((c == '^' && j == i + 1) || c == '-' || Character.isLetterOrDigit(c)) regex.append(c);
					else regex.append('\\').append(c);
				}
				regex.append(']');
				// This jumps to the closing bracket; the loop's i++ moves past it.
				i = end;
			} else if (ch == '\\' && i + 1 < pattern.length()) regex.append(java.util.regex.Pattern.quote(String.valueOf(pattern.charAt(++i))));
			else regex.append(java.util.regex.Pattern.quote(String.valueOf(ch)));
		}
		// matches() needs the whole key, and DOTALL lets * and ? cross newlines: "user:*" matches
		// "user:1" but not "xuser:1".
		return java.util.regex.Pattern.compile(regex.toString(), java.util.regex.Pattern.DOTALL).matcher(key).matches();
	}

	/** The builder of the read commands of each key, with the query's parameters bound. */
	protected RedisKeyFetcher newFetcher(SelectStatement select, RedisConnection2 connection) throws DriverException {
		RedisKeyFetcher fetcher = new RedisKeyFetcher(new QueryBuilder2(select.toString(), select), plan, connection);
		fetcher.bind(parameters);
		return fetcher;
	}

	/** The cursor that turns the read replies into rows: a row per value (Keys), or per key. */
	protected ResultCursor newCursor(SelectStatement select, KeyEntry table, RowLock pulseLock) throws DriverException {
		// Keys gives a row per value, so it needs RedisResultCursor; a pattern table gives a row
		// per key.
		if (table == null) return new RedisResultCursor(0L, plan, select, null, pulseLock);
		return new KeyRowCursor(0L, plan, select, null, pulseLock);
	}

	/**
	 * Adds the commands that read each key by its type to the statement. A key of a table that is
	 * gone or of another type (TYPE none) is left out.
	 */
	protected void addReads(RedisKeyFetcher fetcher, KeyEntry table, List<String> keys, List<String> types, CompositeStatement commands) throws DriverException {
		for (int i = 0; i < keys.size(); i++) {
			int type = RedisValues.parse(types.get(i));
			// For Keys every key is read, whatever its type.
			if (table != null && type == 0xff) continue;
			fetcher.fetch(type, keys.get(i), commands);
		}
	}

	/**
	 * The rows of the table (null: Keys) the query needs, read on the calling thread: each key
	 * read with the commands of its type, the replies read as rows as the cursor goes.
	 */
	protected ResultCursor readKeys(SelectStatement select, KeyEntry table) throws Exception {
		long deadline = lock.getSettings().queryTimeout > 0 ? System.currentTimeMillis() + lock.getSettings().queryTimeout : -1L;
		List<String> keys = selectKeys(select, table, deadline);
		// Types come first because the read commands depend on each key's type.
		List<String> types = readTypes(keys, deadline);
		CompositeStatement commands = new CompositeStatement(deadline, lock.getSettings());
		addReads(newFetcher(select, lock.getMainNode()), table, keys, types, commands);
		ResultCursor cursor = newCursor(select, table, lock);
		// With no read commands nothing is sent and the cursor gets no batch, so it yields no
		// rows.
		if (!commands.getStatements().isEmpty()) {
			cursor.addBatch(new KeyValueReader(lock.executeQuery(commands)));
		}
		return cursor;
	}

	/** The TYPE of each key, in key order, asked of the node that holds it. */
	protected List<String> readTypes(List<String> keys, long deadline) throws Exception {
		Map<RedisConnection2, List<Integer>> byNode = new LinkedHashMap<RedisConnection2, List<Integer>>();
		for (int i = 0; i < keys.size(); i++) {
			// Keys default to the main node; EqualityNodes routes by slot, and MasterSlave always
			// asks Master-1.
			RedisConnection2 node = lock.getMainNode();
			if (lock.getMode() == NodeMode.EqualityNodes) {
				int slot = SlotCalculator.getSlot(keys.get(i));
				if (slot >= 0) node = lock.getNode(lock.getNodeForSlot(slot));
			} else if (lock.getMode() == NodeMode.MasterSlave) {
				node = lock.selectNode(1, "Master-1");
			}
			// Groups keep first-seen node order and each key's index. Keys a, b, c on nodes X, Y,
			// X ask X for a and c and Y for b, filling types[0], [2], then [1].
			byNode.computeIfAbsent(node, n -> new ArrayList<Integer>()).add(i);
		}
		String[] types = new String[keys.size()];
		for (Map.Entry<RedisConnection2, List<Integer>> group : byNode.entrySet()) {
			List<String> groupKeys = new ArrayList<String>();
			for (int index : group.getValue()) groupKeys.add(keys.get(index));
			TypeScanner scanner = new TypeScanner(deadline, groupKeys, lock);
			// Each group gets a fresh state bound to its node's connection.
			TaskState state = new TaskState();
			state.setConnection(group.getKey());
			scanner.scan(state);
			// The i-th scanned type belongs to the group's i-th key and goes back to that key's
			// index.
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
			// The current statement is set only while the builder runs and is cleared in finally,
			// even when building fails.
			StatementContext.setCurrentStatement(new WriteStatement(statement));
			try {
				keys = new RedisWriteCommandBuilder(query, plan, statement.getTable()).build(new ExecutionContext(parameters), commands);
			} finally {
				StatementContext.setCurrentStatement(null);
			}
		} else {
			keys = new TableKeyCommand(query, plan, settings).build(new ResultAssembler(parameters), commands);
		}
		// With no commands nothing is sent and the count is 0.
		int count = commands.getStatements().isEmpty() ? 0 : lock.executeQuery(commands).run();
		// The connection keeps the keys of its last write (a RedisKey row each) for generated keys.
		List<ResultRow> rows = new ArrayList<ResultRow>();
		// A DELETE leaves keys null, so it yields no rows.
		for (String key : keys == null ? new ArrayList<String>() : keys) {
			rows.add(new ResultRow());
			rows.get(rows.size() - 1).put("RedisKey", key);
		}
		// Only a ConnectionContext keeps the last result.
		if (properties instanceof ConnectionContext) ((ConnectionContext) properties).setLastResult(new LastResultInfo(ColumnDefinition.from(statement.getTable()), query, null, rows));
		// Only an INSERT reports its keys as generated keys.
		return MemoryResult.affectedRows(count, statement instanceof InsertStatement ? keys : null);
	}
}
