package BribeBex;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Vector;

/**
 * A cache database reached over JDBC: the driver class is the CacheDriver property and the URL the
 * CacheConnection property. Subclasses give the provider's name, its type table and how its tables
 * are created.
 */
public abstract class SqlDatabase {
	protected final ConnectionProperties context;
	/**
	 * One connection per instance, opened on first use and reopened when found closed.
	 */
	private Connection connection;

	protected SqlDatabase(ConnectionProperties context) {
		this.context = context;
	}

	public abstract String getProviderName();

	public ProviderDefaults getDefaults() {
		return new ProviderDefaults();
	}

	public abstract String getCreateTableSql(boolean source) throws Exception;

	/** The provider's types, one ConnectionSettings row each (name in host, type code in defaultPort). */
	protected abstract Vector getTypeInfo() throws SQLException;

	public abstract void ensureTable(ColumnDefinition schema, boolean serverMode) throws Exception;

	/**
	 * Synchronized so that two threads cannot each open a connection and lose one.
	 */
	protected synchronized Connection getConnection() throws Exception {
		if (connection == null || connection.isClosed()) {
			String driver = context.get("CacheDriver");
			String url = context.get("CacheConnection");
			// The URL is checked before the driver is loaded, so a missing URL is reported with
			// the provider's name.
			if (Settings.isBlank(url)) {
				throw ErrorFactory.create(ErrorCategory.CORE, "No CacheConnection is set for the {0} cache.", new Object[] { getProviderName() });
			}
			if (!Settings.isBlank(driver)) {
				// Loading the class registers drivers that DriverManager would not find by itself.
				// A blank driver relies on DriverManager's own lookup.
				Class.forName(driver);
			}
			connection = DriverManager.getConnection(url);
		}
		return connection;
	}

	/** The columns of the table (all when column is null), as the database's metadata lists them. */
	public ResultColumn[] getColumns(String catalog, String schema, String table, String column) throws Exception {
		return DatabaseConnection.getColumns(getConnection().getMetaData(), catalog, schema, table, column);
	}

	/** Runs the query: its rows (at most maxRows, 0 for all), or its update count. */
	public ResultSetObject execute(ExecuteProperties query, QueryParameters parameters, int maxRows) throws Exception {
		// The statement is closed on return, while the connection stays open for reuse.
		try (PreparedStatement st = getConnection().prepareStatement(query.getSql())) {
			return DatabaseConnection.execute(st, parameters, maxRows);
		}
	}
}
