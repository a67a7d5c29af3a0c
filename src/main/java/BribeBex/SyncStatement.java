package BribeBex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One change of an updategram sync block, on one table: the row as it was (before) and as it is
 * to be (after). Only after gives an INSERT, only before a DELETE matching every before value, both
 * an UPDATE of the after values on the row matching the before values. Values become parameters
 * p1, p2, ... of type VARCHAR.
 */
class SyncStatement {
	private final String table;
	private final Map<String, String> before;
	private final Map<String, String> after;
	public final List<SyncParameter> parameters = new ArrayList<SyncParameter>();

	public SyncStatement(String table, Map<String, String> before, Map<String, String> after) {
		this.table = table;
		// Null maps are read as empty.
		this.before = before == null ? new LinkedHashMap<String, String>() : before;
		this.after = after == null ? new LinkedHashMap<String, String>() : after;
		// After values are numbered before the before values, matching toSql: first SET or VALUES,
		// then WHERE. After {b=2} with before {a=1} gives p1=2, p2=1 and UPDATE t SET b = @p1
		// WHERE a = @p2.
		for (String value : this.after.values()) addParameter(value);
		for (String value : this.before.values()) addParameter(value);
	}

	private void addParameter(String value) {
		parameters.add(new SyncParameter("p" + (parameters.size() + 1), "VARCHAR", value));
	}

	/** The statement in the SQL of the dialect. */
	public String toSql(SqlDialect dialect) {
		StringBuilder sql = new StringBuilder();
		// Counts the parameters written. It advances over the same maps in the same order as the
		// constructor, so the numbers match.
		int p = 0;
		// With both maps empty this still writes INSERT INTO t () VALUES ().
		if (before.isEmpty()) {
			sql.append("INSERT INTO ").append(dialect.quote(table)).append(" (");
			StringBuilder values = new StringBuilder();
			for (String column : after.keySet()) {
				if (p > 0) {
					sql.append(", ");
					values.append(", ");
				}
				sql.append(dialect.quote(column));
				values.append("@p").append(++p);
			}
			return sql.append(") VALUES (").append(values).append(")").toString();
		}
		if (after.isEmpty()) {
			sql.append("DELETE FROM ").append(dialect.quote(table));
		} else {
			sql.append("UPDATE ").append(dialect.quote(table)).append(" SET ");
			for (String column : after.keySet()) {
				if (p > 0) sql.append(", ");
				sql.append(dialect.quote(column)).append(" = @p").append(++p);
			}
		}
		String join = " WHERE ";
		// Every before column is matched with = and joined by AND.
		for (String column : before.keySet()) {
			sql.append(join).append(dialect.quote(column)).append(" = @p").append(++p);
			join = " AND ";
		}
		return sql.toString();
	}

	public String getText() {
		// The quoting of SqlDialect.DEFAULT applies.
		return toSql(SqlDialect.DEFAULT);
	}
}
