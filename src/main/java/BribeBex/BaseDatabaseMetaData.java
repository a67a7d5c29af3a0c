/*
 * Answers JDBC metadata calls for the connection by fetching raw lists (tables, columns, keys,
 * indexes, procedures, functions, catalogs, schemas) from the session's data connection. It then
 * filters them locally with the JDBC pattern helpers and packs the kept rows, in the order the
 * connection gave them, into an in-memory result. When a name pattern has no wildcard, exact()
 * hands the literal name to the connection to narrow its answer. The same filters are still
 * applied afterwards, so the result does not depend on how strictly the connection honoured the
 * hint. Lists with no backing data return empty results that still carry the standard column
 * layout. The capability methods return fixed answers and never touch the connection.
 */
package BribeBex;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * The java.sql.DatabaseMetaData of a connection. The lists (catalogs, schemas, tables, columns,
 * keys, indexes, procedures, functions) come from the connection's RedisConnection3 and are
 * returned as result sets with the standard JDBC column names, over a MemoryResult. Name
 * arguments are JDBC patterns (% and _, escaped with \) compared without regard to case. The
 * capability answers follow the driver: writes allowed, no transactions (auto-commit always on),
 * forward-only read-only result sets, and the SQL the parser reads (SELECT with WHERE, ORDER BY
 * and LIMIT; INSERT, UPDATE, DELETE; EXEC; names quoted with double quotes or brackets).
 */
public class BaseDatabaseMetaData implements DatabaseMetaData, JdbcWrapper {
	/**
	 * Each metadata call goes through this session's context, so the data connection and the JDBC
	 * connection are looked up again on every call rather than cached here.
	 */
	protected final ConnectionSession session;

	public BaseDatabaseMetaData(ConnectionSession session) {
		// The session is kept as given.
		this.session = session;
	}

	/**
	 * Fetches the data connection afresh on each call and turns any failure in getting it into a
	 * SQLException, so callers only ever see SQLException.
	 */
	private RedisConnection3 data() throws SQLException {
		// The lookup runs inside try so that a failure in the context or in the data connection
		// reaches the caller converted.
		try {
			return session.getContext().getDataConnection();
		} catch (Exception e) {
			throw ConnectionUtils.toSQLException(e);
		}
	}

	/**
	 * The names and types arrays are paired by position to build the columns, and every row array
	 * must list its values in that same order. Rows are added in list order, so the result keeps
	 * the order in which the caller collected them.
	 */
	private static ResultSet result(String[] names, int[] types, List<Object[]> rows) throws SQLException {
		MemoryResult result = new MemoryResult(MemoryResult.columns(names, types));
		for (Object[] row : rows) result.addRow(row);
		return new BaseResultSet(result);
	}

	/**
	 * Gives the full standard column layout with no rows, so a client that reads columns by name
	 * still finds them on lists the driver has nothing for.
	 */
	private static ResultSet empty(String[] names, int[] types) throws SQLException {
		return result(names, types, new ArrayList<Object[]>());
	}

	// JDBC name patterns.

	/** True when the pattern holds an unescaped % or _. */
	static boolean hasWildcard(String pattern) {
		// A backslash makes the loop skip the following character, so an escaped wildcard does not
		// count: "a_b" gives true, "a\_b" gives false, and a null pattern gives false because the
		// loop never starts.
		for (int i = 0; pattern != null && i < pattern.length(); i++) {
			char c = pattern.charAt(i);
			// This increment plus the loop's own step jumps over the escaped character. A trailing
			// backslash just ends the loop.
			if (c == '\\') i++;
			else if (c == '%' || c == '_') return true;
		}
		return false;
	}

	/** The pattern without its escapes (for a pattern with no wildcard). */
	static String literal(String pattern) {
		// The pattern must not be null. The only caller, exact(), checks for null before calling.
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < pattern.length(); i++) {
			char c = pattern.charAt(i);
			// A backslash followed by a character yields that character alone, so "a\_b" becomes
			// "a_b". A backslash in the last position has nothing after it and is kept as written.
			if (c == '\\' && i + 1 < pattern.length()) c = pattern.charAt(++i);
			text.append(c);
		}
		return text.toString();
	}

	/** Whether the name matches the pattern; a null pattern matches every name. */
	static boolean like(String pattern, String name) {
		// Any non-null pattern, even "%", rejects a null name, because the regex is never tried on
		// it.
		if (pattern == null) return true;
		if (name == null) return false;
		// Builds a regex from the JDBC pattern: % becomes .*, _ becomes a single dot, and every
		// other character is quoted so regex metacharacters in names stay literal.
		StringBuilder regex = new StringBuilder();
		for (int i = 0; i < pattern.length(); i++) {
			char c = pattern.charAt(i);
			// An escaped character is quoted on its own, so "\%" matches only a percent sign. A
			// backslash in the last position falls through to the final branch and must appear
			// literally in the name.
			if (c == '\\' && i + 1 < pattern.length()) regex.append(Pattern.quote(String.valueOf(pattern.charAt(++i))));
			else if (c == '%') regex.append(".*");
			else if (c == '_') regex.append('.');
			else regex.append(Pattern.quote(String.valueOf(c)));
		}
		// matches() needs the whole name to fit. For example, "ord%" matches "ORDERS", but "a_c"
		// does not match "abbc" because _ takes exactly one character. DOTALL lets % and _ also
		// cover line breaks, and CASE_INSENSITIVE without UNICODE_CASE folds only ASCII letters.
		// The regex is compiled anew on each call.
		return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(name).matches();
	}

	/** A catalog argument: null matches all, "" the names without one, else the name itself. */
	private static boolean catalogMatches(String catalog, String name) {
		// Unlike schemas and tables, the catalog is compared as a plain name ignoring case: % or _
		// in it has no special meaning.
		if (catalog == null) return true;
		if (catalog.isEmpty()) return name == null;
		return catalog.equalsIgnoreCase(name);
	}

	/**
	 * null matches every schema, "" matches only items with no schema, and anything else is a JDBC
	 * pattern read by like().
	 */
	private static boolean schemaMatches(String schemaPattern, String name) {
		if (schemaPattern == null) return true;
		if (schemaPattern.isEmpty()) return name == null;
		return like(schemaPattern, name);
	}

	/** The name as a pattern that matches only itself; null stays null. */
	static String escape(String name) {
		// Backslashes are doubled first so the escapes added for % and _ are not escaped again.
		// For example, "my_tab" becomes "my\_tab", which like() matches only against "my_tab" in
		// any case.
		return name == null ? null : name.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
	}

	/**
	 * The name to send to the connection as a hint. It is null, meaning "ask for all", for a null
	 * or empty pattern or one with a wildcard. Otherwise it is the unescaped literal: "%" gives
	 * null, "users" gives "users", and "a\_b" gives "a_b".
	 */
	private static String exact(String pattern) {
		return pattern == null || pattern.isEmpty() || hasWildcard(pattern) ? null : literal(pattern);
	}

	/** The tables matching the arguments, each name once, in the connection's order. */
	private List<TableInfo> tables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException {
		// Collects the tables in the connection's order after the local filters and de-duplication
		// below.
		List<TableInfo> found = new ArrayList<TableInfo>();
		try {
			// The catalog goes to the connection unchanged, while schema and table patterns are
			// reduced to exact names or null. The types array is forwarded as given.
			TableInfo[] tables = data().getTables(catalog, exact(schemaPattern), exact(tableNamePattern), types);
			Set<String> seen = new HashSet<String>();
			// A null array from the connection counts as no tables.
			for (TableInfo table : tables == null ? new TableInfo[0] : tables) {
				// The catalog and schema rules are applied again here whatever the connection
				// returned, so a loose answer from it cannot widen the result.
				if (!catalogMatches(catalog, table.catalog) || !schemaMatches(schemaPattern, table.schema)) continue;
				if (!like(tableNamePattern, table.name)) continue;
				// A null types array keeps every table type. Otherwise the table's type must be
				// found in the array by Settings.contains.
				if (types != null && !Settings.contains(types, table.type, true)) continue;
				// De-duplicates by upper-cased name across catalogs and schemas. The first table
				// with a given name wins: "Users" then "USERS" leaves only "Users".
				if (seen.add(table.name.toUpperCase())) found.add(table);
			}
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			throw ConnectionUtils.toSQLException(e);
		}
		return found;
	}

	/**
	 * Asks for every column of one table, using a null column filter. Callers do any column-name
	 * matching themselves. A null answer becomes an empty array, so callers can loop without
	 * checks.
	 */
	private ResultColumn[] columnsOf(TableInfo table) throws SQLException {
		try {
			ResultColumn[] columns = data().getColumns(table.catalog, table.schema, table.name, null);
			return columns == null ? new ResultColumn[0] : columns;
		} catch (Exception e) {
			throw ConnectionUtils.toSQLException(e);
		}
	}

	/**
	 * Maps an empty text to null, so REMARKS and COLUMN_DEF report "none" as SQL NULL rather than
	 * "".
	 */
	private static String nameOrNull(String text) {
		return text == null || text.isEmpty() ? null : text;
	}

	// The lists.

	@Override
	public ResultSet getCatalogs() throws SQLException {
		// No catalog filter applies: every catalog the connection lists becomes one TABLE_CAT row.
		List<Object[]> rows = new ArrayList<Object[]>();
		try {
			CatalogInfo[] catalogs = data().getCatalogs();
			for (CatalogInfo catalog : catalogs == null ? new CatalogInfo[0] : catalogs) rows.add(new Object[] { catalog.name });
		} catch (Exception e) {
			throw ConnectionUtils.toSQLException(e);
		}
		return result(new String[] { "TABLE_CAT" }, new int[] { Types.VARCHAR }, rows);
	}

	@Override
	public ResultSet getSchemas() throws SQLException {
		// null catalog and null pattern select every schema of every catalog.
		return getSchemas(null, null);
	}

	@Override
	public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
		List<Object[]> rows = new ArrayList<Object[]>();
		try {
			// The catalog is passed as the connection's filter and then checked again locally
			// together with the schema pattern.
			SchemaInfo[] schemas = data().getSchemas(catalog);
			for (SchemaInfo schema : schemas == null ? new SchemaInfo[0] : schemas) {
				if (catalogMatches(catalog, schema.catalog) && schemaMatches(schemaPattern, schema.name)) {
					rows.add(new Object[] { schema.name, schema.catalog });
				}
			}
		} catch (Exception e) {
			throw ConnectionUtils.toSQLException(e);
		}
		return result(new String[] { "TABLE_SCHEM", "TABLE_CATALOG" }, new int[] { Types.VARCHAR, Types.VARCHAR }, rows);
	}

	@Override
	public ResultSet getTableTypes() throws SQLException {
		// TABLE is the only type reported, matching the one type used for tables elsewhere.
		List<Object[]> rows = new ArrayList<Object[]>();
		rows.add(new Object[] { "TABLE" });
		return result(new String[] { "TABLE_TYPE" }, new int[] { Types.VARCHAR }, rows);
	}

	@Override
	public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException {
		List<Object[]> rows = new ArrayList<Object[]>();
		for (TableInfo table : tables(catalog, schemaPattern, tableNamePattern, types)) {
			// REMARKS prefers the table's remarks and falls back to its description. It is null
			// when both are absent.
			String remarks = table.remarks != null ? table.remarks : table.description;
			// The five type and self-referencing columns are always null. The row order must match
			// the ten names below.
			rows.add(new Object[] { table.catalog, table.schema, table.name, table.type, remarks, null, null, null, null, null });
		}
		return result(new String[] { "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "TABLE_TYPE", "REMARKS", "TYPE_CAT", "TYPE_SCHEM",
				"TYPE_NAME", "SELF_REFERENCING_COL_NAME", "REF_GENERATION" },
				new int[] { Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR,
						Types.VARCHAR, Types.VARCHAR, Types.VARCHAR }, rows);
	}

	@Override
	public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
		List<Object[]> rows = new ArrayList<Object[]>();
		// Passing null types lists columns for tables of every type.
		for (TableInfo table : tables(catalog, schemaPattern, tableNamePattern, null)) {
			ResultColumn[] columns = columnsOf(table);
			// i runs over all columns, including those the pattern skips, so ORDINAL_POSITION (i +
			// 1) is the column's place in the table. With columns id, name and age and the pattern
			// "age", the row has position 3.
			for (int i = 0; i < columns.length; i++) {
				ResultColumn column = columns[i];
				if (!like(columnNamePattern, column.name)) continue;
				// numeric decides the size columns. COLUMN_SIZE is the precision for numbers and
				// the length otherwise. DECIMAL_DIGITS and NUM_PREC_RADIX (10) are filled only for
				// numbers, and CHAR_OCTET_LENGTH only for non-numbers.
				boolean numeric = BaseResultSetMetaData.isNumeric(column.dataType);
				// The 24 values must stay in the order of the 24 names below. The row's
				// nullability is reported twice: as a constant in NULLABLE and as "YES" or "NO" in
				// IS_NULLABLE.
				rows.add(new Object[] { table.catalog, table.schema, table.name, column.name, column.dataType,
						TypeNames.nameOf(column.dataType), numeric ? column.precision : column.length, null,
						numeric ? Integer.valueOf(column.scale) : null, numeric ? Integer.valueOf(10) : null,
						column.nullable ? columnNullable : columnNoNulls, nameOrNull(column.description), nameOrNull(column.defaultValue),
						null, null, numeric ? null : Integer.valueOf(column.length), i + 1, column.nullable ? "YES" : "NO", null, null, null,
						null, column.autoIncrement ? "YES" : "NO", "NO" });
			}
		}
		// Each name is paired with the type at the same index. Changing one array without the
		// other shifts every later column.
		return result(new String[] { "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "DATA_TYPE", "TYPE_NAME", "COLUMN_SIZE",
				"BUFFER_LENGTH", "DECIMAL_DIGITS", "NUM_PREC_RADIX", "NULLABLE", "REMARKS", "COLUMN_DEF", "SQL_DATA_TYPE",
				"SQL_DATETIME_SUB", "CHAR_OCTET_LENGTH", "ORDINAL_POSITION", "IS_NULLABLE", "SCOPE_CATALOG", "SCOPE_SCHEMA",
				"SCOPE_TABLE", "SOURCE_DATA_TYPE", "IS_AUTOINCREMENT", "IS_GENERATEDCOLUMN" },
				new int[] { Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.INTEGER, Types.VARCHAR, Types.INTEGER,
						Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.VARCHAR, Types.VARCHAR, Types.INTEGER,
						Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR,
						Types.SMALLINT, Types.VARCHAR, Types.VARCHAR }, rows);
	}

	/**
	 * The primary key columns of the table; when the connection names none (null), the columns it
	 * marks as keys.
	 */
	@Override
	public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
		// The table argument is escaped so _ or % in a real table name is matched literally, not
		// as a wildcard.
		List<Object[]> rows = new ArrayList<Object[]>();
		for (TableInfo info : tables(catalog, schema, escape(table), null)) {
			PrimaryKeyInfo[] keys;
			try {
				// Asks for declared keys using the table's own catalog, schema and name, not the
				// caller's arguments.
				keys = data().getPrimaryKeys(info.catalog, info.schema, info.name);
			} catch (Exception e) {
				throw ConnectionUtils.toSQLException(e);
			}
			// Only a null answer triggers the fallback below. An empty array means the table has
			// no primary key and yields no rows.
			if (keys != null) {
				for (PrimaryKeyInfo key : keys) {
					// KEY_SEQ is the connection's position cast to short, and PK_NAME is the key's
					// name.
					rows.add(new Object[] { info.catalog, info.schema, info.name, key.column, (short) key.position, key.name });
				}
				// Skips the column-flag fallback once the connection has given a key list.
				continue;
			}
			// The fallback numbers key columns in table order starting at 1. Columns id(key), name
			// and tenant(key) give id with KEY_SEQ 1 and tenant with KEY_SEQ 2, and PK_NAME is
			// null.
			short sequence = 0;
			for (ResultColumn column : columnsOf(info)) {
				if (column.key) rows.add(new Object[] { info.catalog, info.schema, info.name, column.name, ++sequence, null });
			}
		}
		return result(new String[] { "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "KEY_SEQ", "PK_NAME" },
				new int[] { Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.SMALLINT, Types.VARCHAR }, rows);
	}

	@Override
	public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException {
		List<Object[]> rows = new ArrayList<Object[]>();
		// The table name is escaped to match only itself, as in getPrimaryKeys. The approximate
		// flag is not used anywhere in this method.
		for (TableInfo info : tables(catalog, schema, escape(table), null)) {
			IndexInfo[] indexes;
			try {
				// The unique flag is sent as 1 or 0, and the same condition is checked again below
				// so non-unique indexes are dropped even if the connection returns them.
				indexes = data().getIndexes(info.catalog, info.schema, info.name, unique ? 1 : 0);
			} catch (Exception e) {
				throw ConnectionUtils.toSQLException(e);
			}
			for (IndexInfo index : indexes == null ? new IndexInfo[0] : indexes) {
				if (unique && !index.unique) continue;
				// Each IndexInfo is one column of an index, giving one row. NON_UNIQUE is the
				// inverse of the unique flag, TYPE is always tableIndexOther and ASC_OR_DESC is
				// always "A". CARDINALITY and PAGES are left null.
				rows.add(new Object[] { info.catalog, info.schema, info.name, !index.unique, null, index.name, tableIndexOther,
						(short) index.position, index.column, "A", null, null, null });
			}
		}
		return result(new String[] { "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "NON_UNIQUE", "INDEX_QUALIFIER", "INDEX_NAME", "TYPE",
				"ORDINAL_POSITION", "COLUMN_NAME", "ASC_OR_DESC", "CARDINALITY", "PAGES", "FILTER_CONDITION" },
				new int[] { Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.BOOLEAN, Types.VARCHAR, Types.VARCHAR, Types.SMALLINT,
						Types.SMALLINT, Types.VARCHAR, Types.VARCHAR, Types.BIGINT, Types.BIGINT, Types.VARCHAR }, rows);
	}

	/**
	 * Shared by the three foreign-key lists. Each of the 14 names pairs by index with KEY_TYPES.
	 */
	private static final String[] KEY_COLUMNS = { "PKTABLE_CAT", "PKTABLE_SCHEM", "PKTABLE_NAME", "PKCOLUMN_NAME", "FKTABLE_CAT",
			"FKTABLE_SCHEM", "FKTABLE_NAME", "FKCOLUMN_NAME", "KEY_SEQ", "UPDATE_RULE", "DELETE_RULE", "FK_NAME", "PK_NAME", "DEFERRABILITY" };
	/**
	 * These types must stay in step with KEY_COLUMNS and with the row built in foreignKeys.
	 */
	private static final int[] KEY_TYPES = { Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR,
			Types.VARCHAR, Types.VARCHAR, Types.SMALLINT, Types.SMALLINT, Types.SMALLINT, Types.VARCHAR, Types.VARCHAR, Types.SMALLINT };

	/** The foreign keys that the connection lists for the table, kept when they match both names. */
	private ResultSet foreignKeys(String catalog, String schema, String table, String primaryTable, String foreignTable) throws SQLException {
		// primaryTable and foreignTable act as filters on each key, and a null filter skips its
		// check.
		List<Object[]> rows = new ArrayList<Object[]>();
		ForeignKeyInfo[] keys;
		try {
			// table may be null (from getExportedKeys) and is passed to the connection as it is.
			keys = data().getForeignKeys(catalog, schema, table);
		} catch (Exception e) {
			throw ConnectionUtils.toSQLException(e);
		}
		// KEY_SEQ counts across every row kept in this call, not per key name. Two single-column
		// keys get 1 and 2.
		short sequence = 0;
		for (ForeignKeyInfo key : keys == null ? new ForeignKeyInfo[0] : keys) {
			// Table names are compared ignoring case, with no wildcard handling.
			if (primaryTable != null && !primaryTable.equalsIgnoreCase(key.primaryTable)) continue;
			if (foreignTable != null && !foreignTable.equalsIgnoreCase(key.foreignTable)) continue;
			// The argument catalog and schema fill both the primary and the foreign side. The
			// update and delete rules are fixed at no action, deferrability at not deferrable, and
			// PK_NAME is null.
			rows.add(new Object[] { catalog, schema, key.primaryTable, key.primaryColumn, catalog, schema, key.foreignTable,
					key.foreignColumn, ++sequence, (short) importedKeyNoAction, (short) importedKeyNoAction, key.name, null,
					(short) importedKeyNotDeferrable });
		}
		return result(KEY_COLUMNS, KEY_TYPES, rows);
	}

	@Override
	public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException {
		// Imported keys are those of this table in which this table is the foreign side.
		return foreignKeys(catalog, schema, table, null, table);
	}

	@Override
	public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException {
		// Asks the connection with a null table and keeps the keys whose primary table is the
		// argument.
		return foreignKeys(catalog, schema, null, table, null);
	}

	@Override
	public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog,
			String foreignSchema, String foreignTable) throws SQLException {
		// parentCatalog and parentSchema play no part. The foreign table's keys are fetched and
		// kept only if they point to parentTable.
		return foreignKeys(foreignCatalog, foreignSchema, foreignTable, parentTable, foreignTable);
	}

	@Override
	public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException {
		List<Object[]> rows = new ArrayList<Object[]>();
		// false selects procedures rather than functions.
		for (ProcedureInfo procedure : procedures(catalog, schemaPattern, procedureNamePattern, false)) {
			// The three reserved columns are null, PROCEDURE_TYPE is always
			// procedureResultUnknown, and SPECIFIC_NAME repeats the name.
			rows.add(new Object[] { procedure.catalog, procedure.schema, procedure.name, null, null, null,
					nameOrNull(procedure.description), (short) procedureResultUnknown, procedure.name });
		}
		return result(new String[] { "PROCEDURE_CAT", "PROCEDURE_SCHEM", "PROCEDURE_NAME", "RESERVED1", "RESERVED2", "RESERVED3",
				"REMARKS", "PROCEDURE_TYPE", "SPECIFIC_NAME" },
				new int[] { Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR,
						Types.SMALLINT, Types.VARCHAR }, rows);
	}

	/** The procedures (or functions) of the connection that match the arguments. */
	private List<ProcedureInfo> procedures(String catalog, String schemaPattern, String namePattern, boolean functions) throws SQLException {
		// Unlike tables(), no de-duplication by name happens, so same-named entries from different
		// schemas all stay.
		List<ProcedureInfo> found = new ArrayList<ProcedureInfo>();
		ProcedureInfo[] all;
		try {
			// The flag picks the connection's function or procedure list. Both get the same
			// exact-name hints as tables().
			all = functions ? data().getFunctions(catalog, exact(schemaPattern), exact(namePattern))
					: data().getProcedures(catalog, exact(schemaPattern), exact(namePattern));
		} catch (Exception e) {
			throw ConnectionUtils.toSQLException(e);
		}
		for (ProcedureInfo procedure : all == null ? new ProcedureInfo[0] : all) {
			// Catalog, schema and name are all checked again locally, so a wider answer from the
			// connection is trimmed.
			if (catalogMatches(catalog, procedure.catalog) && schemaMatches(schemaPattern, procedure.schema) && like(namePattern, procedure.name)) {
				found.add(procedure);
			}
		}
		return found;
	}

	/** One row per parameter; ProcedureParameterInfo.direction is a procedureColumn... constant. */
	@Override
	public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException {
		List<Object[]> rows = new ArrayList<Object[]>();
		// Sizes come from the JDBC connection's type information, not from the data connection
		// used for the lists.
		DbConnection types = session.getContext().getConnection().getDbConnection();
		for (ProcedureInfo procedure : procedures(catalog, schemaPattern, procedureNamePattern, false)) {
			ProcedureParameterInfo[] parameters;
			try {
				parameters = data().getProcedureParameters(procedure.catalog, procedure.schema, procedure.name);
			} catch (Exception e) {
				throw ConnectionUtils.toSQLException(e);
			}
			// A null parameter array adds no rows for that procedure.
			for (int i = 0; parameters != null && i < parameters.length; i++) {
				ProcedureParameterInfo parameter = parameters[i];
				// As with columns, i counts every parameter, so ORDINAL_POSITION keeps each
				// parameter's real place even when earlier ones are filtered out.
				if (!like(columnNamePattern, parameter.name)) continue;
				// The sizes depend on the data type alone, since the other arguments are null. Two
				// VARCHAR parameters therefore report the same PRECISION and LENGTH.
				ColumnTypeInfo size = types.getTypeInfo(parameter.dataType, null, null, null);
				// Twenty values in the order of the names below. NULLABLE is
				// procedureNullableUnknown, and IS_NULLABLE is "", which JDBC defines as unknown.
				rows.add(new Object[] { procedure.catalog, procedure.schema, procedure.name, parameter.name, (short) parameter.direction,
						parameter.dataType, TypeNames.nameOf(parameter.dataType), size.precision, size.length, (short) size.scale,
						(short) 10, (short) procedureNullableUnknown, null, null, null, null, null, i + 1, "", procedure.name });
			}
		}
		return result(new String[] { "PROCEDURE_CAT", "PROCEDURE_SCHEM", "PROCEDURE_NAME", "COLUMN_NAME", "COLUMN_TYPE", "DATA_TYPE",
				"TYPE_NAME", "PRECISION", "LENGTH", "SCALE", "RADIX", "NULLABLE", "REMARKS", "COLUMN_DEF", "SQL_DATA_TYPE",
				"SQL_DATETIME_SUB", "CHAR_OCTET_LENGTH", "ORDINAL_POSITION", "IS_NULLABLE", "SPECIFIC_NAME" },
				new int[] { Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.SMALLINT, Types.INTEGER, Types.VARCHAR,
						Types.INTEGER, Types.INTEGER, Types.SMALLINT, Types.SMALLINT, Types.SMALLINT, Types.VARCHAR, Types.VARCHAR,
						Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.VARCHAR, Types.VARCHAR }, rows);
	}

	@Override
	public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException {
		List<Object[]> rows = new ArrayList<Object[]>();
		// true selects the connection's function list.
		for (ProcedureInfo function : procedures(catalog, schemaPattern, functionNamePattern, true)) {
			rows.add(new Object[] { function.catalog, function.schema, function.name, nameOrNull(function.description),
					(short) functionResultUnknown, function.name });
		}
		return result(new String[] { "FUNCTION_CAT", "FUNCTION_SCHEM", "FUNCTION_NAME", "REMARKS", "FUNCTION_TYPE", "SPECIFIC_NAME" },
				new int[] { Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.SMALLINT, Types.VARCHAR }, rows);
	}

	/** One row per parameter; ProcedureParameterInfo.direction is a functionColumn... constant. */
	@Override
	public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException {
		List<Object[]> rows = new ArrayList<Object[]>();
		DbConnection types = session.getContext().getConnection().getDbConnection();
		for (ProcedureInfo function : procedures(catalog, schemaPattern, functionNamePattern, true)) {
			ProcedureParameterInfo[] parameters;
			try {
				parameters = data().getFunctionParameters(function.catalog, function.schema, function.name);
			} catch (Exception e) {
				throw ConnectionUtils.toSQLException(e);
			}
			// A null parameter array gives no rows for that function.
			for (int i = 0; parameters != null && i < parameters.length; i++) {
				ProcedureParameterInfo parameter = parameters[i];
				// Skipped parameters still advance i, so ORDINAL_POSITION stays the parameter's
				// position.
				if (!like(columnNamePattern, parameter.name)) continue;
				// Sizes are looked up per data type, the same way as for procedure parameters.
				ColumnTypeInfo size = types.getTypeInfo(parameter.dataType, null, null, null);
				// Seventeen values matching the function-column names below. NULLABLE is
				// functionNullableUnknown and IS_NULLABLE is "".
				rows.add(new Object[] { function.catalog, function.schema, function.name, parameter.name, (short) parameter.direction,
						parameter.dataType, TypeNames.nameOf(parameter.dataType), size.precision, size.length, (short) size.scale,
						(short) 10, (short) functionNullableUnknown, null, null, i + 1, "", function.name });
			}
		}
		return result(new String[] { "FUNCTION_CAT", "FUNCTION_SCHEM", "FUNCTION_NAME", "COLUMN_NAME", "COLUMN_TYPE", "DATA_TYPE",
				"TYPE_NAME", "PRECISION", "LENGTH", "SCALE", "RADIX", "NULLABLE", "REMARKS", "CHAR_OCTET_LENGTH", "ORDINAL_POSITION",
				"IS_NULLABLE", "SPECIFIC_NAME" },
				new int[] { Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.SMALLINT, Types.INTEGER, Types.VARCHAR,
						Types.INTEGER, Types.INTEGER, Types.SMALLINT, Types.SMALLINT, Types.SMALLINT, Types.VARCHAR, Types.INTEGER,
						Types.INTEGER, Types.VARCHAR, Types.VARCHAR }, rows);
	}

	/** The SQL types the driver's columns take, with the sizes of the connection's type information. */
	@Override
	public ResultSet getTypeInfo() throws SQLException {
		List<Object[]> rows = new ArrayList<Object[]>();
		DbConnection types = session.getContext().getConnection().getDbConnection();
		// The seven codes in this order give the row order of the result.
		int[] codes = { Types.BIGINT, Types.INTEGER, Types.DOUBLE, Types.VARCHAR, Types.BOOLEAN, Types.DATE, Types.TIMESTAMP };
		for (int code : codes) {
			// PRECISION and MAXIMUM_SCALE come from the connection's information for the bare type
			// code.
			ColumnTypeInfo size = types.getTypeInfo(code, null, null, null);
			// Only text, date and timestamp literals are reported with single-quote prefix and
			// suffix.
			boolean quoted = code == Types.VARCHAR || code == Types.DATE || code == Types.TIMESTAMP;
			boolean numeric = BaseResultSetMetaData.isNumeric(code);
			// CREATE_PARAMS is "length" and CASE_SENSITIVE is true only for VARCHAR. MINIMUM_SCALE
			// is 0, and NUM_PREC_RADIX is 10 only for the numeric codes. The 18 values follow the
			// names below.
			rows.add(new Object[] { TypeNames.nameOf(code), code, size.precision, quoted ? "'" : null, quoted ? "'" : null,
					code == Types.VARCHAR ? "length" : null, (short) typeNullable, code == Types.VARCHAR, (short) typeSearchable,
					false, false, false, TypeNames.nameOf(code), (short) 0, (short) size.scale, null, null,
					numeric ? Integer.valueOf(10) : null });
		}
		return result(new String[] { "TYPE_NAME", "DATA_TYPE", "PRECISION", "LITERAL_PREFIX", "LITERAL_SUFFIX", "CREATE_PARAMS",
				"NULLABLE", "CASE_SENSITIVE", "SEARCHABLE", "UNSIGNED_ATTRIBUTE", "FIXED_PREC_SCALE", "AUTO_INCREMENT",
				"LOCAL_TYPE_NAME", "MINIMUM_SCALE", "MAXIMUM_SCALE", "SQL_DATA_TYPE", "SQL_DATETIME_SUB", "NUM_PREC_RADIX" },
				new int[] { Types.VARCHAR, Types.INTEGER, Types.INTEGER, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.SMALLINT,
						Types.BOOLEAN, Types.SMALLINT, Types.BOOLEAN, Types.BOOLEAN, Types.BOOLEAN, Types.VARCHAR, Types.SMALLINT,
						Types.SMALLINT, Types.INTEGER, Types.INTEGER, Types.INTEGER }, rows);
	}

	// Lists the driver has nothing for: privileges, row identifiers, user types.

	@Override
	public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException {
		// The privilege lists are always empty and ignore their arguments.
		return empty(new String[] { "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "GRANTOR", "GRANTEE", "PRIVILEGE", "IS_GRANTABLE" },
				new int[] { Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR });
	}

	@Override
	public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
		return empty(new String[] { "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "GRANTOR", "GRANTEE", "PRIVILEGE", "IS_GRANTABLE" },
				new int[] { Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR });
	}

	@Override
	public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException {
		// No row-identifying or version columns are reported, whatever the table or scope.
		return empty(new String[] { "SCOPE", "COLUMN_NAME", "DATA_TYPE", "TYPE_NAME", "COLUMN_SIZE", "BUFFER_LENGTH", "DECIMAL_DIGITS", "PSEUDO_COLUMN" },
				new int[] { Types.SMALLINT, Types.VARCHAR, Types.INTEGER, Types.VARCHAR, Types.INTEGER, Types.INTEGER, Types.SMALLINT, Types.SMALLINT });
	}

	@Override
	public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException {
		// Shares the eight-column layout of getBestRowIdentifier.
		return empty(new String[] { "SCOPE", "COLUMN_NAME", "DATA_TYPE", "TYPE_NAME", "COLUMN_SIZE", "BUFFER_LENGTH", "DECIMAL_DIGITS", "PSEUDO_COLUMN" },
				new int[] { Types.SMALLINT, Types.VARCHAR, Types.INTEGER, Types.VARCHAR, Types.INTEGER, Types.INTEGER, Types.SMALLINT, Types.SMALLINT });
	}

	@Override
	public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException {
		// User-defined types and their hierarchy have no rows.
		return empty(new String[] { "TYPE_CAT", "TYPE_SCHEM", "TYPE_NAME", "CLASS_NAME", "DATA_TYPE", "REMARKS", "BASE_TYPE" },
				new int[] { Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.INTEGER, Types.VARCHAR, Types.SMALLINT });
	}

	@Override
	public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException {
		return empty(new String[] { "TYPE_CAT", "TYPE_SCHEM", "TYPE_NAME", "SUPERTYPE_CAT", "SUPERTYPE_SCHEM", "SUPERTYPE_NAME" },
				new int[] { Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR });
	}

	@Override
	public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
		return empty(new String[] { "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "SUPERTABLE_NAME" },
				new int[] { Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR });
	}

	@Override
	public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException {
		// The 21 names pair by index with the 21 types below.
		String[] names = { "TYPE_CAT", "TYPE_SCHEM", "TYPE_NAME", "ATTR_NAME", "DATA_TYPE", "ATTR_TYPE_NAME", "ATTR_SIZE", "DECIMAL_DIGITS",
				"NUM_PREC_RADIX", "NULLABLE", "REMARKS", "ATTR_DEF", "SQL_DATA_TYPE", "SQL_DATETIME_SUB", "CHAR_OCTET_LENGTH",
				"ORDINAL_POSITION", "IS_NULLABLE", "SCOPE_CATALOG", "SCOPE_SCHEMA", "SCOPE_TABLE", "SOURCE_DATA_TYPE" };
		int[] types = { Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.INTEGER, Types.VARCHAR, Types.INTEGER,
				Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.VARCHAR, Types.VARCHAR, Types.INTEGER, Types.INTEGER, Types.INTEGER,
				Types.INTEGER, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.SMALLINT };
		// Always empty, whatever the type or attribute patterns.
		return empty(names, types);
	}

	@Override
	public ResultSet getClientInfoProperties() throws SQLException {
		// No client-info properties are advertised.
		return empty(new String[] { "NAME", "MAX_LEN", "DEFAULT_VALUE", "DESCRIPTION" },
				new int[] { Types.VARCHAR, Types.INTEGER, Types.VARCHAR, Types.VARCHAR });
	}

	@Override
	public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
		// No pseudo columns are listed for any table.
		return empty(new String[] { "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "DATA_TYPE", "COLUMN_SIZE", "DECIMAL_DIGITS",
				"NUM_PREC_RADIX", "COLUMN_USAGE", "REMARKS", "CHAR_OCTET_LENGTH", "IS_NULLABLE" },
				new int[] { Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.INTEGER, Types.INTEGER, Types.INTEGER,
						Types.INTEGER, Types.VARCHAR, Types.VARCHAR, Types.INTEGER, Types.VARCHAR });
	}

	// The connection and the product.

	@Override
	public Connection getConnection() throws SQLException {
		// Returns the context's connection, the same one the parameter and type lookups use.
		return session.getContext().getConnection();
	}

	@Override
	public String getURL() throws SQLException {
		// The URL is rebuilt from the context's Server and Port properties, not from the text the
		// connection was opened with.
		ConnectionContext context = session.getContext();
		String server = context.get("Server");
		// With no Server property there is nothing to build, so the URL is null.
		if (server == null) return null;
		String port = context.get("Port");
		// With Server=host1 and Port=7000 this gives "jdbc:redis:Server=host1;Port=7000". Without
		// a port the ";Port=" part is left out.
		return "jdbc:redis:Server=" + server + (port == null ? "" : ";Port=" + port);
	}

	@Override
	public String getUserName() throws SQLException {
		// The User property, which is null when it is not set.
		return session.getContext().get("User");
	}

	@Override
	public String getDatabaseProductName() throws SQLException {
		return "Redis";
	}

	/** The redis_version the server reports. */
	@Override
	public String getDatabaseProductVersion() throws SQLException {
		try {
			// Sends the server command "info server" on each call, and only the first reply is
			// read.
			ArrayList<Object> replies = data().executeCommand("info server");
			String info = replies.isEmpty() ? null : BaseResultSet.toString(replies.get(0));
			// The info text is split on LF or CRLF, and the first line with the redis_version:
			// prefix wins. For example, "redis_version:2.8.19" gives "2.8.19".
			for (String line : info == null ? new String[0] : info.split("\r?\n")) {
				if (line.startsWith("redis_version:")) return line.substring("redis_version:".length()).trim();
			}
			// null when there is no reply or no such line.
			return null;
		} catch (Exception e) {
			throw ConnectionUtils.toSQLException(e);
		}
	}

	@Override
	public String getDriverName() throws SQLException {
		return "JDBC driver for Redis";
	}

	@Override
	public String getDriverVersion() throws SQLException {
		// Built from the two parts below, which gives "26.0".
		return getDriverMajorVersion() + "." + getDriverMinorVersion();
	}

	@Override
	public int getDriverMajorVersion() {
		return 26;
	}

	@Override
	public int getDriverMinorVersion() {
		return 0;
	}

	/**
	 * Calls getDatabaseProductVersion, so every call makes a round trip to the server.
	 */
	private int versionPart(int index) throws SQLException {
		String version = getDatabaseProductVersion();
		// A null version gives no parts, so every index reads 0.
		String[] parts = version == null ? new String[0] : version.split("\\.");
		try {
			// Everything from the first non-digit onward is cut from the part. In "7.0rc2", part 0
			// gives 7 and part 1 ("0rc2") gives 0. A missing index also gives 0.
			return index < parts.length ? Integer.parseInt(parts[index].replaceAll("\\D.*", "")) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public int getDatabaseMajorVersion() throws SQLException {
		// Goes back to the server each time, through versionPart.
		return versionPart(0);
	}

	@Override
	public int getDatabaseMinorVersion() throws SQLException {
		return versionPart(1);
	}

	@Override
	public int getJDBCMajorVersion() {
		// JDBC version 4.2 is reported.
		return 4;
	}

	@Override
	public int getJDBCMinorVersion() {
		return 2;
	}

	// Capabilities.

	@Override public boolean allProceduresAreCallable() { return true; }
	/**
	 * Every table reads as selectable and every procedure as callable. The connection is not
	 * read-only, since writes are allowed.
	 */
	@Override public boolean allTablesAreSelectable() { return true; }
	@Override public boolean isReadOnly() { return false; }
	@Override public boolean nullsAreSortedHigh() { return false; }
	/**
	 * Nulls are reported as sorting low, which means first in ascending and last in descending
	 * order.
	 */
	@Override public boolean nullsAreSortedLow() { return true; }
	@Override public boolean nullsAreSortedAtStart() { return false; }
	@Override public boolean nullsAreSortedAtEnd() { return false; }
	@Override public boolean usesLocalFiles() { return false; }
	@Override public boolean usesLocalFilePerTable() { return false; }
	/**
	 * Identifiers keep their case as stored but are not told apart by case, which agrees with the
	 * case-insensitive matching in like().
	 */
	@Override public boolean supportsMixedCaseIdentifiers() { return false; }
	@Override public boolean storesUpperCaseIdentifiers() { return false; }
	@Override public boolean storesLowerCaseIdentifiers() { return false; }
	@Override public boolean storesMixedCaseIdentifiers() { return true; }
	@Override public boolean supportsMixedCaseQuotedIdentifiers() { return false; }
	@Override public boolean storesUpperCaseQuotedIdentifiers() { return false; }
	@Override public boolean storesLowerCaseQuotedIdentifiers() { return false; }
	@Override public boolean storesMixedCaseQuotedIdentifiers() { return true; }
	/** The parser reads names in double quotes (and in brackets or back quotes). */
	@Override public String getIdentifierQuoteString() { return "\""; }
	/** The words the parser reads beyond SQL:2003's. */
	@Override public String getSQLKeywords() { return "CACHE,EXEC,KILL,LIMIT,NATIVEEXECUTE,OFFSET,USE"; }
	/**
	 * No scalar function names are advertised in any category.
	 */
	@Override public String getNumericFunctions() { return ""; }
	@Override public String getStringFunctions() { return ""; }
	@Override public String getSystemFunctions() { return ""; }
	@Override public String getTimeDateFunctions() { return ""; }
	/**
	 * This is the escape character that hasWildcard, literal and like read in name patterns.
	 */
	@Override public String getSearchStringEscape() { return "\\"; }
	@Override public String getExtraNameCharacters() { return ""; }
	@Override public boolean supportsAlterTableWithAddColumn() { return false; }
	@Override public boolean supportsAlterTableWithDropColumn() { return false; }
	/**
	 * Column aliases and table correlation names are accepted, but GROUP BY, UNION, subqueries,
	 * outer joins and LIKE ESCAPE are all reported as unsupported.
	 */
	@Override public boolean supportsColumnAliasing() { return true; }
	@Override public boolean nullPlusNonNullIsNull() { return true; }
	@Override public boolean supportsConvert() { return false; }
	@Override public boolean supportsConvert(int fromType, int toType) { return false; }
	@Override public boolean supportsTableCorrelationNames() { return true; }
	@Override public boolean supportsDifferentTableCorrelationNames() { return false; }
	@Override public boolean supportsExpressionsInOrderBy() { return false; }
	@Override public boolean supportsOrderByUnrelated() { return true; }
	@Override public boolean supportsGroupBy() { return false; }
	@Override public boolean supportsGroupByUnrelated() { return false; }
	@Override public boolean supportsGroupByBeyondSelect() { return false; }
	@Override public boolean supportsLikeEscapeClause() { return false; }
	@Override public boolean supportsMultipleResultSets() { return false; }
	@Override public boolean supportsMultipleTransactions() { return false; }
	@Override public boolean supportsNonNullableColumns() { return true; }
	@Override public boolean supportsMinimumSQLGrammar() { return true; }
	@Override public boolean supportsCoreSQLGrammar() { return false; }
	@Override public boolean supportsExtendedSQLGrammar() { return false; }
	@Override public boolean supportsANSI92EntryLevelSQL() { return false; }
	@Override public boolean supportsANSI92IntermediateSQL() { return false; }
	@Override public boolean supportsANSI92FullSQL() { return false; }
	@Override public boolean supportsIntegrityEnhancementFacility() { return false; }
	@Override public boolean supportsOuterJoins() { return false; }
	@Override public boolean supportsFullOuterJoins() { return false; }
	@Override public boolean supportsLimitedOuterJoins() { return false; }
	/**
	 * Catalogs come first in qualified names and are joined with a dot.
	 */
	@Override public String getSchemaTerm() { return "schema"; }
	@Override public String getProcedureTerm() { return "procedure"; }
	@Override public String getCatalogTerm() { return "catalog"; }
	@Override public boolean isCatalogAtStart() { return true; }
	@Override public String getCatalogSeparator() { return "."; }
	/**
	 * Schema and catalog qualifiers are accepted in data statements and procedure calls, but not
	 * in definitions.
	 */
	@Override public boolean supportsSchemasInDataManipulation() { return true; }
	@Override public boolean supportsSchemasInProcedureCalls() { return true; }
	@Override public boolean supportsSchemasInTableDefinitions() { return false; }
	@Override public boolean supportsSchemasInIndexDefinitions() { return false; }
	@Override public boolean supportsSchemasInPrivilegeDefinitions() { return false; }
	@Override public boolean supportsCatalogsInDataManipulation() { return true; }
	@Override public boolean supportsCatalogsInProcedureCalls() { return true; }
	@Override public boolean supportsCatalogsInTableDefinitions() { return false; }
	@Override public boolean supportsCatalogsInIndexDefinitions() { return false; }
	@Override public boolean supportsCatalogsInPrivilegeDefinitions() { return false; }
	@Override public boolean supportsPositionedDelete() { return false; }
	@Override public boolean supportsPositionedUpdate() { return false; }
	@Override public boolean supportsSelectForUpdate() { return false; }
	/**
	 * Stored procedures are reported callable, but not through the call escape syntax for
	 * functions.
	 */
	@Override public boolean supportsStoredProcedures() { return true; }
	@Override public boolean supportsSubqueriesInComparisons() { return false; }
	@Override public boolean supportsSubqueriesInExists() { return false; }
	@Override public boolean supportsSubqueriesInIns() { return false; }
	@Override public boolean supportsSubqueriesInQuantifieds() { return false; }
	@Override public boolean supportsCorrelatedSubqueries() { return false; }
	@Override public boolean supportsUnion() { return false; }
	@Override public boolean supportsUnionAll() { return false; }
	@Override public boolean supportsOpenCursorsAcrossCommit() { return false; }
	@Override public boolean supportsOpenCursorsAcrossRollback() { return false; }
	@Override public boolean supportsOpenStatementsAcrossCommit() { return true; }
	@Override public boolean supportsOpenStatementsAcrossRollback() { return true; }
	/**
	 * By the JDBC convention, 0 means no limit or an unknown limit.
	 */
	@Override public int getMaxBinaryLiteralLength() { return 0; }
	@Override public int getMaxCharLiteralLength() { return 0; }
	@Override public int getMaxColumnNameLength() { return 0; }
	@Override public int getMaxColumnsInGroupBy() { return 0; }
	@Override public int getMaxColumnsInIndex() { return 0; }
	@Override public int getMaxColumnsInOrderBy() { return 0; }
	@Override public int getMaxColumnsInSelect() { return 0; }
	@Override public int getMaxColumnsInTable() { return 0; }
	@Override public int getMaxConnections() { return 0; }
	@Override public int getMaxCursorNameLength() { return 0; }
	@Override public int getMaxIndexLength() { return 0; }
	@Override public int getMaxSchemaNameLength() { return 0; }
	@Override public int getMaxProcedureNameLength() { return 0; }
	@Override public int getMaxCatalogNameLength() { return 0; }
	@Override public int getMaxRowSize() { return 0; }
	@Override public boolean doesMaxRowSizeIncludeBlobs() { return false; }
	@Override public int getMaxStatementLength() { return 0; }
	@Override public int getMaxStatements() { return 0; }
	@Override public int getMaxTableNameLength() { return 0; }
	/**
	 * Only one table can appear in a SELECT.
	 */
	@Override public int getMaxTablesInSelect() { return 1; }
	@Override public int getMaxUserNameLength() { return 0; }
	/**
	 * No transactions are supported. TRANSACTION_NONE is the only isolation level accepted.
	 */
	@Override public int getDefaultTransactionIsolation() { return Connection.TRANSACTION_NONE; }
	@Override public boolean supportsTransactions() { return false; }
	@Override public boolean supportsTransactionIsolationLevel(int level) { return level == Connection.TRANSACTION_NONE; }
	@Override public boolean supportsDataDefinitionAndDataManipulationTransactions() { return false; }
	@Override public boolean supportsDataManipulationTransactionsOnly() { return false; }
	@Override public boolean dataDefinitionCausesTransactionCommit() { return false; }
	@Override public boolean dataDefinitionIgnoredInTransactions() { return false; }
	/**
	 * Only forward-only, read-only result sets are supported. Changes made by this connection or
	 * by others are neither visible nor detected.
	 */
	@Override public boolean supportsResultSetType(int type) { return type == ResultSet.TYPE_FORWARD_ONLY; }
	@Override public boolean supportsResultSetConcurrency(int type, int concurrency) { return type == ResultSet.TYPE_FORWARD_ONLY && concurrency == ResultSet.CONCUR_READ_ONLY; }
	@Override public boolean ownUpdatesAreVisible(int type) { return false; }
	@Override public boolean ownDeletesAreVisible(int type) { return false; }
	@Override public boolean ownInsertsAreVisible(int type) { return false; }
	@Override public boolean othersUpdatesAreVisible(int type) { return false; }
	@Override public boolean othersDeletesAreVisible(int type) { return false; }
	@Override public boolean othersInsertsAreVisible(int type) { return false; }
	@Override public boolean updatesAreDetected(int type) { return false; }
	@Override public boolean deletesAreDetected(int type) { return false; }
	@Override public boolean insertsAreDetected(int type) { return false; }
	/**
	 * Batch updates, named parameters and generated keys are reported as supported.
	 */
	@Override public boolean supportsBatchUpdates() { return true; }
	@Override public boolean supportsSavepoints() { return false; }
	@Override public boolean supportsNamedParameters() { return true; }
	@Override public boolean supportsMultipleOpenResults() { return false; }
	@Override public boolean supportsGetGeneratedKeys() { return true; }
	/**
	 * Cursors close at commit, and that is the only holdability accepted.
	 */
	@Override public boolean supportsResultSetHoldability(int holdability) { return holdability == ResultSet.CLOSE_CURSORS_AT_COMMIT; }
	@Override public int getResultSetHoldability() { return ResultSet.CLOSE_CURSORS_AT_COMMIT; }
	/**
	 * SQL states follow the SQL standard form.
	 */
	@Override public int getSQLStateType() { return sqlStateSQL; }
	@Override public boolean locatorsUpdateCopy() { return false; }
	@Override public boolean supportsStatementPooling() { return false; }
	/**
	 * Row identifiers are not supported.
	 */
	@Override public RowIdLifetime getRowIdLifetime() { return RowIdLifetime.ROWID_UNSUPPORTED; }
	@Override public boolean supportsStoredFunctionsUsingCallSyntax() { return false; }
	@Override public boolean autoCommitFailureClosesAllResultSets() { return false; }
	/**
	 * Generated keys are not guaranteed to be returned.
	 */
	@Override public boolean generatedKeyAlwaysReturned() { return false; }
}
