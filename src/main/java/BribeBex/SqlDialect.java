package BribeBex;

/**
 * How a data source quotes identifiers: [name] by default and for SQL Server, `name` for MySQL
 * and MariaDB, "name" for the other named dialects; and whether DDL may run in a transaction (not
 * for MySQL, MariaDB and Oracle, whose DDL commits).
 */
class SqlDialect {
	public static final SqlDialect DEFAULT = new SqlDialect("[", "]", true);

	private final String open;
	private final String close;
	/** DDL can run inside a transaction (it does not commit the open work). */
	public final boolean supportsDdlTransaction;

	private SqlDialect(String open, String close, boolean supportsDdlTransaction) {
		this.open = open;
		this.close = close;
		this.supportsDdlTransaction = supportsDdlTransaction;
	}

	public static SqlDialect forName(String name) {
		// Names are compared ignoring case. Blank, SQLServer and Default all share the one bracket
		// instance.
		if (Settings.isBlank(name) || Settings.equalsIgnoreCase(name, "SQLServer") || Settings.equalsIgnoreCase(name, "Default")) {
			return DEFAULT;
		}
		if (Settings.equalsIgnoreCase(name, "MySQL") || Settings.equalsIgnoreCase(name, "MariaDB")) {
			return new SqlDialect("`", "`", false);
		}
		// Oracle is matched by containment, so any name containing it loses DDL transactions.
		// MySQL and MariaDB must match exactly.
		boolean ddl = !Settings.containsIgnoreCase(name, "Oracle");
		return new SqlDialect("\"", "\"", ddl);
	}

	/** The identifier quoted, with the closing quote doubled inside it. */
	public String quote(String identifier) {
		// Only the closing quote is doubled. With brackets, "a]b" becomes "[a]]b]".
		return open + identifier.replace(close, close + close) + close;
	}
}
