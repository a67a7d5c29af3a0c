package BribeBex;

/**
 * SQL statements gathered into one text, in the order added, each ended by ";".
 */
class StatementBatch {
	private final StringBuilder sql = new StringBuilder();

	static StatementBatch create() {
		return new StatementBatch();
	}

	void addSql(String text) {
		// The newline goes only between statements, so "a" then "b" gives "a;\nb;".
		if (sql.length() > 0) sql.append('\n');
		sql.append(text).append(';');
	}

	String buildSql() {
		return sql.toString();
	}
}
