package BribeBex;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * A cache database reached over JDBC: the driver class is the CacheDriver property and the URL the
 * CacheConnection property. Subclasses give the provider's name, its type table and how its tables
 * are created.
 */
public abstract class SqlDatabase {
	protected final ConnectionProperties context;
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

	protected synchronized Connection getConnection() throws Exception {
		if (connection == null || connection.isClosed()) {
			String driver = context.get("CacheDriver");
			String url = context.get("CacheConnection");
			if (Settings.isBlank(url)) {
				throw ErrorFactory.create(ErrorCategory.CORE, "No CacheConnection is set for the {0} cache.", new Object[] { getProviderName() });
			}
			if (!Settings.isBlank(driver)) {
				Class.forName(driver);
			}
			connection = DriverManager.getConnection(url);
		}
		return connection;
	}

	/** The columns of the table (all when column is null), as the database's metadata lists them. */
	public ResultColumn[] getColumns(String catalog, String schema, String table, String column) throws Exception {
		DatabaseMetaData meta = getConnection().getMetaData();
		List<ResultColumn> out = new ArrayList<ResultColumn>();
		try (ResultSet rs = meta.getColumns(catalog, schema, table, column == null ? "%" : column)) {
			while (rs.next()) {
				ResultColumn c = new ResultColumn(rs.getString("COLUMN_NAME"), rs.getInt("DATA_TYPE"), rs.getInt("COLUMN_SIZE"));
				c.catalog = rs.getString("TABLE_CAT");
				c.schema = rs.getString("TABLE_SCHEM");
				c.table = rs.getString("TABLE_NAME");
				c.baseTable = c.table;
				c.scale = rs.getInt("DECIMAL_DIGITS");
				c.nullable = rs.getInt("NULLABLE") != DatabaseMetaData.columnNoNulls;
				c.position = out.size();
				c.properties.put("DataTypeName", String.valueOf(rs.getString("TYPE_NAME")));
				out.add(c);
			}
		}
		return out.toArray(new ResultColumn[out.size()]);
	}

	/** Runs the query: its rows (at most maxRows, 0 for all), or its update count. */
	public ResultSetObject execute(ExecuteProperties query, QueryParameters parameters, int maxRows) throws Exception {
		try (PreparedStatement st = getConnection().prepareStatement(query.getSql())) {
			for (int i = 0; parameters != null && i < parameters.size(); i++) {
				st.setObject(i + 1, parameters.get(i).getValue());
			}
			if (maxRows > 0) st.setMaxRows(maxRows);
			if (!st.execute()) {
				return new MemoryResult(null, null, st.getUpdateCount());
			}
			try (ResultSet rs = st.getResultSet()) {
				ResultSetMetaData md = rs.getMetaData();
				ResultColumn[] columns = new ResultColumn[md.getColumnCount()];
				for (int i = 0; i < columns.length; i++) {
					columns[i] = new ResultColumn(md.getColumnLabel(i + 1), md.getColumnType(i + 1), md.getPrecision(i + 1));
					columns[i].position = i;
				}
				List<List<Object>> rows = new ArrayList<List<Object>>();
				while (rs.next()) {
					List<Object> row = new ArrayList<Object>(columns.length);
					for (int i = 0; i < columns.length; i++) row.add(rs.getObject(i + 1));
					rows.add(row);
				}
				return new MemoryResult(columns, rows, -1);
			}
		}
	}

	public synchronized void close() throws SQLException {
		if (connection != null) {
			connection.close();
			connection = null;
		}
	}
}
