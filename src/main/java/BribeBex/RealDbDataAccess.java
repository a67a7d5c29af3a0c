/*
 * Declares every operation apart from the constructor as abstract, so each concrete subclass
 * supplies the whole surface. Catalog calls take schema, catalog and table names and return arrays
 * of info objects. A query runs in steps: runQuery yields a QueryView, readResult or readRows
 * reads it, and closeResult ends it. Only subclasses can reach the protected hooks buildUrl,
 * createConnection and createMetadata.
 */
package BribeBex;

import java.util.HashMap;
import java.util.Hashtable;

/**
 * Access to a data source used as a database: its catalog, its queries (run, read, close) and its
 * transactions, the statements it refuses, and the hooks a JDBC-backed source builds its URL,
 * connection and metadata with. The credential provider gives the credentials it opens with.
 */
public abstract class RealDbDataAccess {

	/**
	 * Protected, so only a subclass constructor can call it; the body stores nothing, so the
	 * provider is available later only if the subclass keeps it.
	 */
	protected RealDbDataAccess(CredentialProvider keyProvider) {
	}

	public abstract Hashtable getConnectionProperties();

	public abstract StatementFilter getUnsupportedStatements();

	public abstract DatabaseInfo getDatabaseInfo() throws Exception;

	public abstract boolean isValid() throws Exception;

	public abstract TableInfo[] getTables() throws Exception;

	public abstract ResultColumn[] getColumns(String tableName) throws Exception;

	public abstract IndexInfo[] getIndexInfo(String schemaName, String catalogName, String tableName, String[] hints) throws Exception;

	public abstract PrimaryKeyInfo[] getPrimaryKeys(String schemaName, String catalogName, String tableName, String hint) throws Exception;

	public abstract ForeignKeyInfo[] getForeignKeys(String schemaName, String catalogName, String tableName, int fkType) throws Exception;

	public abstract PrivilegeInfo[] getPrivileges(String schemaName, String catalogName, String tableName) throws Exception;

	public abstract TablePrivilegeInfo[] getTablePrivileges(String schemaName, String catalogName, String tableName) throws Exception;

	public abstract KeyInfo[] getVersionColumns(String schemaName, String catalogName, String tableName) throws Exception;

	public abstract ForeignKeyInfo[] getCrossReference(String schemaName, String catalogName, String tableName) throws Exception;

	public abstract KeyInfo[] getExportedKeys(String schemaName, String catalogName, String tableName) throws Exception;

	public abstract ForeignKeyInfo[] getImportedKeys(String schemaName, String catalogName, String tableName) throws Exception;

	/**
	 * The returned view holds an open CSV parser over the records and a row limit; the parser
	 * stays open until the view is closed.
	 */
	public abstract QueryView runQuery(QueryCommand query) throws Exception;

	public abstract QueryResult readResult(QueryView view) throws Exception;

	/**
	 * Takes a RowFeeder and flags besides the view, and returns a ResultSetObject, where
	 * readResult returns a QueryResult of rows or an update count.
	 */
	public abstract ResultSetObject readRows(QueryView view, RowFeeder feeder, int feedFlags) throws Exception;

	public abstract void shutdown() throws Exception;

	public abstract String getDriverName();

	/**
	 * Turns the option map into the connection URL string that a JDBC-backed source connects with.
	 */
	protected abstract String buildUrl(HashMap<String, String> options) throws Exception;

	protected abstract DbConnection createConnection(String hashCode, String connectionUrl, HashMap<String, String> options) throws Exception;

	protected abstract MetadataProvider createMetadata();

	public abstract Object readValue(Object row, int flags, int columnIndex) throws Exception;

	public abstract void connect() throws Exception;

	public abstract void disconnect() throws Exception;

	public abstract void beginTransaction() throws Exception;

	public abstract void setAutoCommit(boolean enabled) throws Exception;

	public abstract void commit() throws Exception;

	public abstract void rollback() throws Exception;

	public abstract void clearWarnings() throws Exception;

	public abstract void setFetchSize(int rowsPerFetch) throws Exception;

	public abstract void closeResult(QueryView view) throws Exception;

	public abstract Operation findOperation(ResultSetObject op, ColumnDefinition flags, OperationHint flags2) throws Exception;
}
