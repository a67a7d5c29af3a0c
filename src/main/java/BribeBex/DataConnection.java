package BribeBex;

/**
 * The data layer of a connection: transactions, metadata, commands, and the connection's life.
 */
public interface DataConnection extends DataAccess {
	boolean getAutoCommit() throws Exception;

	void setAutoCommit(boolean autoCommit) throws Exception;

	void commit() throws Exception;

	void rollback() throws Exception;

	void beginTransaction() throws Exception;

	void setIsolationLevel(int level) throws Exception;

	void clearWarnings() throws Exception;

	CatalogInfo[] getCatalogs() throws Exception;

	SchemaInfo[] getSchemas(String catalog) throws Exception;

	TableInfo[] getTables(String catalog, String schema, String tableName, String[] types) throws Exception;

	ResultColumn[] getColumns(String catalog, String schema, String tableName, String columnName) throws Exception;

	PrimaryKeyInfo[] getPrimaryKeys(String catalog, String schema, String tableName) throws Exception;

	IndexInfo[] getIndexes(String catalog, String schema, String tableName, int flags) throws Exception;

	ForeignKeyInfo[] getForeignKeys(String catalog, String schema, String tableName) throws Exception;

	ProcedureInfo[] getProcedures(String catalog, String schema, String procedureName) throws Exception;

	ProcedureParameterInfo[] getProcedureParameters(String catalog, String schema, String procedureName) throws Exception;

	ProcedureInfo[] getFunctions(String catalog, String schema, String functionName) throws Exception;

	ProcedureParameterInfo[] getFunctionParameters(String catalog, String schema, String functionName) throws Exception;

	/**
	 * The command made here is what prepare, getCommandMetadata and execute take.
	 */
	QueryCommand createCommand(ParsedQuery query) throws Exception;

	CommandMetadata getCommandMetadata(QueryCommand command) throws Exception;

	/**
	 * Parameters are bound to the command's placeholders. The meaning of the flags is set by each
	 * implementation.
	 */
	ResultReader execute(QueryCommand command, QueryParameters parameters, int flags) throws Exception;

	void testConnection() throws Exception;

	void open() throws Exception;

	void close() throws Exception;

	/** The connection this one works on, or null at the bottom. */
	DataConnection getInnerConnection() throws Exception;

	void prepare(QueryCommand command) throws Exception;

	/** The named connection property as a boolean; def when it is unset or not a boolean. */
	boolean getBooleanProperty(String name, boolean def) throws Exception;

	/** The keys the connection's writes reported (for generated keys), or null. */
	MetadataDatabase getMetadataDatabase() throws Exception;

	@Override
	default DataAccess getParent() throws Exception {
		return getInnerConnection();
	}
}
