package BribeBex;

import java.util.List;

/**
 * What the last write of a connection did: its table, its statement, its batch id and either its
 * rows (each with the key columns, Success, ErrorStatusCode and ErrorMessage) or, when they were
 * too many to keep, null; they are then in the LastResultInfo table of the connection's store.
 */
public class LastResultInfo {
	private final ColumnDefinition tableName;
	private final QueryBuilder2 updateInfo;
	private final String batchId;
	/**
	 * This is null when the rows were too many to keep; they are then in the store's
	 * LastResultInfo table.
	 */
	private final List<ResultRow> rows;

	public LastResultInfo(ColumnDefinition tableName, QueryBuilder2 updateInfo, String batchId, List<ResultRow> rows) {
		this.tableName = tableName;
		this.updateInfo = updateInfo;
		this.batchId = batchId;
		this.rows = rows;
	}

	public ColumnDefinition getTableName() {
		return tableName;
	}

	public QueryBuilder2 getUpdateInfo() {
		return updateInfo;
	}

	public String getBatchId() {
		return batchId;
	}

	/**
	 * Null when the rows are in the store's LastResultInfo table, so callers must check before
	 * reading them.
	 */
	public List<ResultRow> getRows() {
		return rows;
	}
}
