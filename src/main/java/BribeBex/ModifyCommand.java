package BribeBex;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the engine's modifying commands (DELETE): prepareDelete resolves the target table and
 * whether the command's optimization setting is on; buildStatements gives the SQL to run: in bulk
 * mode the statement on the target alone, otherwise first the copy of the affected rows into a
 * temporary table, then the statement.
 */
abstract class ModifyCommand {
	protected ConnectorSetting optimizationOption;
	protected boolean optimizationEnabled;
	protected ModifyStatement statement;
	protected ProviderInfo providerInfo;
	protected int fetchSize;
	protected Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();
	protected ColumnDefinition table;
	private int statementFlags;
	private String flaggedCommand;

	public void init(ModifyStatement statement, ProviderInfo providerInfo, Map<Class<?>, Object> services, int fetchSize) {
		this.statement = statement;
		this.providerInfo = providerInfo;
		// A null services map keeps the empty map, so lookups never see null.
		if (services != null) this.services = services;
		this.fetchSize = fetchSize;
	}

	public void prepareDelete() throws Exception {
		if (statement == null) {
			throw ErrorFactory.create(ErrorCategory.STMT, "The command has no statement.");
		}
		// getTable is asked only when hasTable is true; otherwise table stays null and
		// buildStatements throws.
		table = hasTable() ? getTable() : null;
		// Off when no option or provider is set; the provider's value defaults to false.
		optimizationEnabled = optimizationOption != null && providerInfo != null
				&& providerInfo.getBoolean(optimizationOption, false);
	}

	/** Marks the statement with the flag for the named command (16: optimized DELETE). */
	protected void setStatementFlag(int flag, String command) {
		// Flags accumulate by OR, while the command keeps only the last one named.
		statementFlags |= flag;
		flaggedCommand = command;
	}

	public int getStatementFlags() {
		return statementFlags;
	}

	public String getFlaggedCommand() {
		return flaggedCommand;
	}

	/** The most rows one round may change: the rows of the batch (0 for no limit). */
	protected int getRowLimit(RecordBatch recs, SqlStatement ds) throws Exception {
		// A null batch means no limit; a batch of 50 rows allows 50.
		return recs == null ? 0 : recs.size();
	}

	protected String getSchemaName() {
		return table == null ? null : table.getSchema();
	}

	protected ColumnDefinition getTargetTable() {
		return table;
	}

	/** The SQL statements the command runs, in order. */
	public String[] buildStatements(ResultColumn[] iocolumns) throws Exception {
		if (table == null) {
			throw ErrorFactory.create(ErrorCategory.STMT, "The statement has no target table.");
		}
		SqlList<ColumnMeta> columns = getColumns();
		// Bulk mode skips the temporary copy and runs the DELETE alone.
		if (isBulkMode()) {
			return new String[] { buildDeleteSql(columns) };
		}
		// The temporary-table query is first in the array, and the statements are run in array
		// order.
		return new String[] { buildTempTableQuery(columns, iocolumns), buildDeleteSql(columns) };
	}

	protected abstract boolean hasTable();

	protected abstract ColumnDefinition getTable();

	protected abstract String buildTempTableQuery(SqlList<ColumnMeta> columns, ResultColumn[] iocolumns) throws Exception;

	protected abstract String buildDeleteSql(SqlList<ColumnMeta> columns) throws Exception;

	protected abstract boolean isBulkMode();

	protected abstract int getFetchSize();

	protected abstract SqlList<ColumnMeta> getColumns() throws Exception;
}
