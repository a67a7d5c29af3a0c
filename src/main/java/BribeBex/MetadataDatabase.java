package BribeBex;

import java.util.List;

/**
 * The keys a connection's writes reported, as KeyedQuery reads them: the rows of the connection's
 * last write (ConnectionContext.getLastResult), each holding the key columns by name.
 */
class MetadataDatabase {
	private final ConnectionContext context;

	MetadataDatabase(ConnectionContext context) {
		this.context = context;
	}

	/** The key rows of the last write; null when none is known. */
	List<ResultRow> getLastKeys() {
		LastResultInfo last = context.getLastResult();
		// When no last write is known this gives null, not an empty list.
		return last == null ? null : last.getRows();
	}

	/** The key rows of the last write when it was to the table (case ignored); null otherwise. */
	List<ResultRow> getKeysForTable(String table) {
		LastResultInfo last = context.getLastResult();
		// A last write without a table name never matches.
		if (last == null || last.getTableName() == null || !Settings.equalsIgnoreCase(table, last.getTableName().getName())) return null;
		return last.getRows();
	}

	/** Every key row kept: only the last write's rows are kept, so those. */
	List<ResultRow> getAllKeys() {
		return getLastKeys();
	}
}
