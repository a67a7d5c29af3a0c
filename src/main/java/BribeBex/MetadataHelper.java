package BribeBex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Metadata lookups shared by the data layer.
 */
final class MetadataHelper {
	private MetadataHelper() {
	}

	/** Redis keys have no foreign keys. */
	public static ForeignKeyInfo[] getForeignKeys(ConnectionContext context, String catalog, String schema, String table) {
		// Always an empty array, never null, for any table.
		return new ForeignKeyInfo[0];
	}

	/** True for the temporary tables ("name#TEMP") that bulk statements read from. */
	public static boolean isBulkOperation(TableRef table) {
		String name = table == null ? null : table.getName();
		// The suffix matches in any case, so "orders#temp" counts too.
		return name != null && name.toUpperCase().endsWith("#TEMP");
	}

	/** True for queries of the driver's system tables ("sys_..."). */
	public static boolean isSystemQuery(ParsedQuery query, ConnectionContext context) {
		SqlStatement statement = query.getStatement();
		String name = statement == null || statement.getTable() == null ? null : statement.getTable().getName();
		// A statement without a table is never a system query.
		return name != null && name.toLowerCase().startsWith("sys_");
	}

	/**
	 * The table of the name: the one a schema (a file in Location, or one given by
	 * setSchemaDefinition) declares with a key pattern, whose properties then hold the schema's
	 * attributes (info:title, other:keypattern, ...); else the one the connection's table list
	 * has; null when there is none. Names compare without regard to case unless exact.
	 */
	public static TableInfo findTable(ConnectionProperties properties, String catalog, String schema, String name,
			boolean exact, boolean includeViews) throws Exception {
		// Only a ConnectionContext has schemas and a data connection, so other properties find
		// nothing.
		if (!(properties instanceof ConnectionContext)) return null;
		ConnectionContext context = (ConnectionContext) properties;
		// Schema tables are searched first, so one of them wins over a listed table with the same
		// name.
		for (SchemaItem item : getSchemaTables(context)) {
			String title = item.get("info:title");
			// Exact compares with case; a schema item without info:title never matches exactly.
			if (exact ? title != null && title.equals(name) : Settings.equalsIgnoreCase(name, title)) {
				return toTableInfo(catalog, schema, item);
			}
		}
		TableInfo[] tables = context.getDataConnection().getTables(catalog, schema, name, null);
		for (TableInfo table : tables) {
			// Without exact, the first table getTables returns is taken and its name is not
			// compared again.
			if (!exact || table.name.equals(name)) return table;
		}
		return null;
	}

	/** The schema tables (those with a key pattern) of the connection's schemas; see SchemaFileReader. */
	public static List<SchemaItem> getSchemaTables(ConnectionContext context) throws Exception {
		return new SchemaFileReader(context, null).readTables();
	}

	/** The TableInfo of a schema's table item, writable like every table, with the item's attributes as properties. */
	public static TableInfo toTableInfo(String catalog, String schema, SchemaItem item) {
		// The three writable flags come first, then the item's own attribute pairs.
		ArrayList<String> properties = new ArrayList<String>(Arrays.asList("IsInsertable", "true", "IsUpdateable", "true", "IsDeletable", "true"));
		properties.addAll(item.toList());
		return new TableInfo(catalog, schema, item.get("info:title"), "TABLE", item.get("info:description"), null, false, properties);
	}
}
