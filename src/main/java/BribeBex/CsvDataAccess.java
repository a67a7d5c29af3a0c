/*
 * Adapts a CsvFileAccess object to the RealDbDataAccess contract. The constructor builds and
 * configures that delegate from a property table. Almost every metadata, query, transaction and
 * lifecycle call is then forwarded to it unchanged. The base class's URL, connection, metadata and
 * value-reading hooks return null here, so connecting and querying bypass the base's own
 * connection path. Schema changes and inserts are reported as unsupported. Operation lookup goes
 * through a resolver that is created on first use and then reused.
 */
package BribeBex;

import java.util.HashMap;
import java.util.Hashtable;

public class CsvDataAccess extends RealDbDataAccess
{
	/**
	 * Target of every forwarded call; the constructor always assigns it, so it is non-null for the
	 * life of the object.
	 */
	private CsvFileAccess delegate;
	/**
	 * Null until the first findOperation call, which creates it and keeps it for all later
	 * lookups.
	 */
	private OperationResolver operationResolver;

	/**
	 * Returns true only when conn is non-empty and contains CSVRealDbDataAccess, so an empty or
	 * unrelated connection string never selects this class.
	 */
	public static boolean matchesDriverName(String conn)
	{
		return !Settings.isEmpty(conn) && Settings.contains(conn, "CSVRealDbDataAccess");
	}

	/**
	 * The credential provider goes only to the base class; the delegate is built with null and
	 * takes all its settings from the same props table.
	 */
	public CsvDataAccess(CredentialProvider keyProvider, Hashtable props)
	{
		super(keyProvider);

		CsvFileAccess da = new CsvFileAccess(null);
		da.setSettings(new ConnectionSettings(props, null));

		// csv_filePath is optional; when the key is absent, setFilePath is never called on the
		// delegate.
		if (props.containsKey("csv_filePath")) {
			da.setFilePath((String)props.get("csv_filePath"));
		}

		delegate = da;
	}

	@Override
	public Hashtable getConnectionProperties()
	{
		// Returns null rather than the props given to the constructor, which were handed to the
		// delegate's ConnectionSettings.
		return null;
	}

	@Override
	public StatementFilter getUnsupportedStatements()
	{
		// Only these five keywords are listed, so statements such as SELECT or UPDATE are not
		// marked unsupported by this filter.
		StatementFilter filter = new StatementFilter();
		filter.unsupported = new String[] {
			"CREATE",
			"DROP",
			"ALTER",
			"INSERT",
			"BULKINSERT"
		};
		return filter;
	}

	@Override
	public DatabaseInfo getDatabaseInfo()
		throws Exception
	{
		return delegate.getDatabaseInfo();
	}

	@Override
	public boolean isValid()
		throws Exception
	{
		return delegate.isValid();
	}

	@Override
	public TableInfo[] getTables()
		throws Exception
	{
		return delegate.getTables();
	}

	@Override
	public ResultColumn[] getColumns(String tableName)
		throws Exception
	{
		return delegate.getColumns(tableName);
	}

	@Override
	public IndexInfo[] getIndexInfo(String schemaName, String catalogName, String tableName, String[] hints)
		throws Exception
	{
		return delegate.getIndexInfo(schemaName, catalogName, tableName, hints);
	}

	@Override
	public PrimaryKeyInfo[] getPrimaryKeys(String schemaName, String catalogName, String tableName, String hint)
		throws Exception
	{
		// The caller's hint is not forwarded; the delegate always receives a null hint here.
		return delegate.getPrimaryKeys(schemaName, catalogName, tableName, (String) null);
	}

	@Override
	public ForeignKeyInfo[] getForeignKeys(String schemaName, String catalogName, String tableName, int fkType)
		throws Exception
	{
		return delegate.getForeignKeys(schemaName, catalogName, tableName, fkType);
	}

	@Override
	public PrivilegeInfo[] getPrivileges(String schemaName, String catalogName, String tableName)
		throws Exception
	{
		return delegate.getPrivileges(schemaName, catalogName, tableName);
	}

	@Override
	public TablePrivilegeInfo[] getTablePrivileges(String schemaName, String catalogName, String tableName)
		throws Exception
	{
		return delegate.getTablePrivileges(schemaName, catalogName, tableName);
	}

	@Override
	public KeyInfo[] getVersionColumns(String schemaName, String catalogName, String tableName)
		throws Exception
	{
		return delegate.getVersionColumns(schemaName, catalogName, tableName);
	}

	@Override
	public ForeignKeyInfo[] getCrossReference(String schemaName, String catalogName, String tableName)
		throws Exception
	{
		return delegate.getCrossReference(schemaName, catalogName, tableName);
	}

	@Override
	public KeyInfo[] getExportedKeys(String schemaName, String catalogName, String tableName)
		throws Exception
	{
		return delegate.getExportedKeys(schemaName, catalogName, tableName);
	}

	@Override
	public ForeignKeyInfo[] getImportedKeys(String schemaName, String catalogName, String tableName)
		throws Exception
	{
		return delegate.getImportedKeys(schemaName, catalogName, tableName);
	}

	@Override
	public QueryView runQuery(QueryCommand query)
		throws Exception
	{
		// The QueryView returned here comes from the delegate and is handed back to it unchanged
		// by readResult, readRows and closeResult.
		return delegate.runQuery(query);
	}

	@Override
	public QueryResult readResult(QueryView view)
		throws Exception
	{
		return delegate.readResult(view);
	}

	@Override
	public ResultSetObject readRows(QueryView view, RowFeeder feeder, int feedFlags)
		throws Exception
	{
		return delegate.readRows(view, feeder, feedFlags);
	}

	@Override
	public void shutdown()
		throws Exception
	{
		delegate.shutdown();
	}

	@Override
	public String getDriverName()
	{
		return "CSV";
	}

	/**
	 * The base class's URL, connection and metadata factories each return null; connect and the
	 * query calls go straight to the delegate instead.
	 */
	@Override
	protected String buildUrl(HashMap<String, String> options)
		throws Exception
	{
		return null;
	}

	@Override
	protected DbConnection createConnection(String hashCode, String connectionUrl, HashMap<String, String> options)
		throws Exception
	{
		return null;
	}

	@Override
	protected MetadataProvider createMetadata()
	{
		return null;
	}

	@Override
	public Object readValue(Object row, int flags, int columnIndex)
		throws Exception
	{
		// Returns null for every row, flag set and column index; values are read only through the
		// delegate's readResult and readRows.
		return null;
	}

	@Override
	public void connect()
		throws Exception
	{
		delegate.connect();
	}

	@Override
	public void disconnect()
		throws Exception
	{
		delegate.disconnect();
	}

	@Override
	public void beginTransaction()
		throws Exception
	{
		// The transaction calls only forward, so whether they have any effect depends entirely on
		// the delegate.
		delegate.beginTransaction();
	}

	@Override
	public void setAutoCommit(boolean enabled)
		throws Exception
	{
		delegate.setAutoCommit(enabled);
	}

	@Override
	public void commit()
		throws Exception
	{
		delegate.commit();
	}

	@Override
	public void rollback()
		throws Exception
	{
		delegate.rollback();
	}

	@Override
	public void clearWarnings()
		throws Exception
	{
		delegate.clearWarnings();
	}

	@Override
	public void setFetchSize(int rowsPerFetch)
		throws Exception
	{
		delegate.setFetchSize(rowsPerFetch);
	}

	@Override
	public void closeResult(QueryView view)
		throws Exception
	{
		delegate.closeResult(view);
	}

	@Override
	public Operation findOperation(ResultSetObject result, ColumnDefinition table, OperationHint hint)
		throws Exception
	{
		// Built lazily with this adapter, not the delegate, as its argument. Later calls reuse the
		// same resolver.
		if (operationResolver == null) {
			operationResolver = new CsvOperationResolver(this);
		}

		return operationResolver.findOperation(result, table, hint);
	}
}
