package BribeBex;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.JDBCType;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * A destination database (cache or replication target) over a JDBC connection: its identifiers,
 * its types (from DatabaseMetaData.getTypeInfo), its tables' columns, statements run on it, and
 * its transactions. sourceName names the job's source in the log.
 */
public class DatabaseConnection {
	/** Type codes of the unsigned integer types: 994 unsigned SMALLINT, 995 unsigned BIGINT. */
	private static final int UNSIGNED_SMALLINT = 994;
	private static final int UNSIGNED_BIGINT = 995;

	private final Connection connection;
	private final String connectionName;
	private final String sourceName;
	private List<TypeInfo> types;

	public DatabaseConnection(Connection connection, String connectionName, String sourceName) {
		this.connection = connection;
		this.connectionName = connectionName;
		this.sourceName = sourceName;
	}

	public String getConnectionName() {
		return connectionName;
	}

	public String getSourceName() {
		return sourceName;
	}

	public String getUserName() throws SQLException {
		return connection.getMetaData().getUserName();
	}

	/** The JDBC name of the type code; TIMESTAMP_TZ for a zoned timestamp. */
	public static String getTypeName(int dataType) throws DriverException {
		// Tested before JDBCType.valueOf, which has no constant for these codes and would throw.
		if (dataType == UNSIGNED_SMALLINT) return "SMALLINT";
		if (dataType == UNSIGNED_BIGINT) return "BIGINT";
		try {
			JDBCType type = JDBCType.valueOf(dataType);
			// resolveType maps TIMESTAMP_TZ back to TIMESTAMP_WITH_TIMEZONE.
			return type == JDBCType.TIMESTAMP_WITH_TIMEZONE ? "TIMESTAMP_TZ" : type.getName();
		} catch (IllegalArgumentException e) {
			throw ErrorFactory.create(ErrorCategory.CORE, "The data type {0} is unknown.", new Object[] { Integer.toString(dataType) });
		}
	}

	public static boolean isUnsigned(int typeCode) {
		return typeCode == UNSIGNED_SMALLINT || typeCode == UNSIGNED_BIGINT;
	}

	/**
	 * The type name and its CREATE parameters: [name, length or precision ("MAX" when it exceeds
	 * the type's largest), scale]; a parameter the type does not take is "".
	 */
	public static String[] getTypeParameters(TypeInfo info, int length, int precision, int scale) {
		// The parameter names are matched without regard to case; null means the type takes no
		// parameters.
		String params = info.createParams == null ? "" : info.createParams.toLowerCase();
		String size = "";
		String sc = "";
		// -1 means no known maximum.
		int max = Settings.toInt(info.maxPrecision, -1);
		if (params.contains("length")) {
			// With max 8000: length 50 gives "50", length 9000 or length 0 gives "MAX".
			size = length <= 0 || (max > 0 && length > max) ? "MAX" : Integer.toString(length);
		} else if (params.contains("precision")) {
			// A length over the limit becomes "MAX", but a precision is clipped. With max 38:
			// precision 0 gives "38", 50 gives "38", 10 gives "10".
			int p = precision > 0 ? precision : (max > 0 ? max : precision);
			size = max > 0 && p > max ? Integer.toString(max) : Integer.toString(p);
			// Scale is only set when precision is also a parameter; a negative scale gives "0".
			if (params.contains("scale")) sc = Integer.toString(Math.max(scale, 0));
		}
		return new String[] { info.typeName, size, sc };
	}

	private synchronized List<TypeInfo> types() throws SQLException {
		// The type list is read once under the lock, then served from memory.
		if (types == null) {
			types = new ArrayList<TypeInfo>();
			try (ResultSet rs = connection.getMetaData().getTypeInfo()) {
				while (rs.next()) {
					TypeInfo t = new TypeInfo();
					t.typeName = rs.getString("TYPE_NAME");
					t.typeCode = rs.getInt("DATA_TYPE");
					t.maxPrecision = String.valueOf(rs.getLong("PRECISION"));
					t.maxScale = String.valueOf(rs.getInt("MAXIMUM_SCALE"));
					String create = rs.getString("CREATE_PARAMS");
					// A null CREATE_PARAMS is stored as "", which getTypeParameters reads as no
					// parameters.
					t.createParams = create == null ? "" : create;
					types.add(t);
				}
			}
		}
		return types;
	}

	/**
	 * The destination's type for the type name: the type of that name, else the first of the same
	 * java.sql.Types code, else VARCHAR's.
	 */
	public TypeInfo resolveType(String typeName, int length, int precision, int scale, boolean unsigned) throws Exception {
		int code = -1;
		try {
			// An unknown name leaves code at -1, so only a name match or VARCHAR can answer.
			code = TypeCodes.parseTypeCode("TIMESTAMP_TZ".equalsIgnoreCase(typeName) ? "TIMESTAMP_WITH_TIMEZONE" : typeName);
		} catch (DriverException e) {
			// A vendor type name: matched by name only.
		}
		TypeInfo byCode = null;
		TypeInfo varchar = null;
		for (TypeInfo t : types()) {
			// A name match returns at once, even when a same-code type came earlier.
			if (t.typeName != null && t.typeName.equalsIgnoreCase(typeName)) return t;
			// The first type of each kind in getTypeInfo order is kept.
			if (byCode == null && t.typeCode == code) byCode = t;
			if (varchar == null && t.typeCode == Types.VARCHAR) varchar = t;
		}
		if (byCode != null) return byCode;
		if (varchar != null) return varchar;
		throw ErrorFactory.create(ErrorCategory.CORE, "The destination has no type for {0}.", new Object[] { typeName });
	}

	/** The identifier as the database stores unquoted names (upper or lower case, or as given). */
	public String normalizeIdentifier(String name) throws SQLException {
		if (name == null) return null;
		DatabaseMetaData meta = connection.getMetaData();
		// Upper case is checked first, so it wins if the metadata reports both.
		if (meta.storesUpperCaseIdentifiers()) return name.toUpperCase();
		if (meta.storesLowerCaseIdentifiers()) return name.toLowerCase();
		return name;
	}

	/** The identifier in the database's quotes, the quote doubled inside it. */
	public String quoteIdentifier(String name) throws SQLException {
		String q = connection.getMetaData().getIdentifierQuoteString();
		// A blank quote string means the database does not quote identifiers, so the name is used
		// as given.
		if (q == null || q.trim().isEmpty()) return name;
		q = q.trim();
		// Example: with quote " and name a"b, the result is "a""b".
		return q + name.replace(q, q + q) + q;
	}

	public String getQualifiedName(TableRef table) throws SQLException {
		StringBuilder sb = new StringBuilder();
		// A null catalog or schema is left out: schema.name, or just name.
		if (table.getCatalog() != null) sb.append(quoteIdentifier(table.getCatalog())).append('.');
		if (table.getSchema() != null) sb.append(quoteIdentifier(table.getSchema())).append('.');
		return sb.append(quoteIdentifier(table.getName())).toString();
	}

	public SqlDialect getDialect() throws SQLException {
		String product = connection.getMetaData().getDatabaseProductName();
		// MariaDB is tested before MySQL, so a product name containing both is treated as MariaDB.
		if (Settings.containsIgnoreCase(product, "SQL Server")) return SqlDialect.forName("SQLServer");
		if (Settings.containsIgnoreCase(product, "MariaDB")) return SqlDialect.forName("MariaDB");
		if (Settings.containsIgnoreCase(product, "MySQL")) return SqlDialect.forName("MySQL");
		return SqlDialect.forName(product);
	}

	public ResultColumn[] getColumns(String catalog, String schema, String table, String column) throws SQLException {
		return getColumns(connection.getMetaData(), catalog, schema, table, column);
	}

	/** The columns of the table (all when column is null), as the database's metadata lists them. */
	static ResultColumn[] getColumns(DatabaseMetaData meta, String catalog, String schema, String table, String column) throws SQLException {
		List<ResultColumn> out = new ArrayList<ResultColumn>();
		// A null column asks for every column ("%").
		try (ResultSet rs = meta.getColumns(catalog, schema, table, column == null ? "%" : column)) {
			while (rs.next()) {
				ResultColumn c = new ResultColumn(rs.getString("COLUMN_NAME"), rs.getInt("DATA_TYPE"), rs.getInt("COLUMN_SIZE"));
				c.catalog = rs.getString("TABLE_CAT");
				c.schema = rs.getString("TABLE_SCHEM");
				c.table = rs.getString("TABLE_NAME");
				c.baseTable = c.table;
				c.scale = rs.getInt("DECIMAL_DIGITS");
				// A column whose nullability is unknown counts as nullable.
				c.nullable = rs.getInt("NULLABLE") != DatabaseMetaData.columnNoNulls;
				c.position = out.size();
				// A null type name is stored as the text "null".
				c.properties.put("DataTypeName", String.valueOf(rs.getString("TYPE_NAME")));
				out.add(c);
			}
		}
		return out.toArray(new ResultColumn[out.size()]);
	}

	public QueryStatement prepareStatement(ExecuteProperties query) throws SQLException {
		return new QueryStatement(connection.prepareStatement(query.getSql()));
	}

	/** Runs the statement with the parameters in order: its rows (at most maxRows, 0 for all) or its update count. */
	public ResultSetObject executeQuery(QueryStatement statement, QueryParameters parameters, int maxRows) throws SQLException {
		return execute(statement.statement, parameters, maxRows);
	}

	/** Runs the statement with the parameters in order: its rows (at most maxRows, 0 for all) or its update count. */
	static ResultSetObject execute(PreparedStatement st, QueryParameters parameters, int maxRows) throws SQLException {
		for (int i = 0; parameters != null && i < parameters.size(); i++) {
			// JDBC parameter indexes start at 1.
			st.setObject(i + 1, parameters.get(i).getValue());
		}
		// 0 or less leaves the statement's own row limit unchanged.
		if (maxRows > 0) st.setMaxRows(maxRows);
		// false means the statement produced an update count, not rows.
		if (!st.execute()) {
			return new MemoryResult(null, null, st.getUpdateCount());
		}
		try (ResultSet rs = st.getResultSet()) {
			ResultSetMetaData md = rs.getMetaData();
			ResultColumn[] columns = new ResultColumn[md.getColumnCount()];
			for (int i = 0; i < columns.length; i++) {
				// The label is used, so an alias names the column.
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

	public boolean getAutoCommit() throws SQLException {
		return connection.getAutoCommit();
	}

	public void setAutoCommit(boolean autoCommit) throws SQLException {
		connection.setAutoCommit(autoCommit);
	}

	public void commit() throws SQLException {
		connection.commit();
	}

	public void rollback() throws SQLException {
		connection.rollback();
	}
}
