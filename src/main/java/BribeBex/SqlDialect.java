package BribeBex;

/**
 * How a data source quotes identifiers: [name] by default and for SQL Server, `name` for MySQL
 * and MariaDB, "name" for the other named dialects.
 */
class SqlDialect {
	public static final SqlDialect DEFAULT = new SqlDialect("[", "]");

	private final String open;
	private final String close;

	private SqlDialect(String open, String close) {
		this.open = open;
		this.close = close;
	}

	public static SqlDialect forName(String name) {
		if (Settings.isBlank(name) || Settings.equalsIgnoreCase(name, "SQLServer") || Settings.equalsIgnoreCase(name, "Default")) {
			return DEFAULT;
		}
		if (Settings.equalsIgnoreCase(name, "MySQL") || Settings.equalsIgnoreCase(name, "MariaDB")) {
			return new SqlDialect("`", "`");
		}
		return new SqlDialect("\"", "\"");
	}

	/** The identifier quoted, with the closing quote doubled inside it. */
	public String quote(String identifier) {
		return open + identifier.replace(close, close + close) + close;
	}
}
