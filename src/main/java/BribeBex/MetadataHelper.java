package BribeBex;

/**
 * Metadata lookups shared by the data layer.
 */
final class MetadataHelper {
	private MetadataHelper() {
	}

	/** Redis keys have no foreign keys. */
	public static ForeignKeyInfo[] getForeignKeys(ConnectionContext context, String catalog, String schema, String table) {
		return new ForeignKeyInfo[0];
	}

	/** True for the temporary tables ("name#TEMP") that bulk statements read from. */
	public static boolean isBulkOperation(TableRef table) {
		String name = table == null ? null : table.getName();
		return name != null && name.toUpperCase().endsWith("#TEMP");
	}

	/** True for queries of the driver's system tables ("sys_..."). */
	public static boolean isSystemQuery(ParsedQuery query, ConnectionContext context) {
		SqlStatement statement = query.getStatement();
		String name = statement == null || statement.getTable() == null ? null : statement.getTable().getName();
		return name != null && name.toLowerCase().startsWith("sys_");
	}

	/** The table of the name from the connection's table list, or null. */
	public static TableInfo findTable(ConnectionProperties properties, String catalog, String schema, String name,
			boolean exact, boolean includeViews) throws Exception {
		if (!(properties instanceof ConnectionContext)) return null;
		TableInfo[] tables = ((ConnectionContext) properties).getDataConnection().getTables(catalog, schema, name, null);
		return tables.length == 0 ? null : tables[0];
	}
}
