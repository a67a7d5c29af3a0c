/*
 * Answers JDBC column-metadata queries from a fixed array of ResultColumn descriptors. Each
 * per-column method goes through the private index lookup. That lookup maps the 1-based JDBC index
 * onto the array and throws an SQLException from ConnectionUtils when the index is out of range.
 * Static helpers sort java.sql.Types codes into Java value classes and into numeric or not; the
 * class-name and signedness answers reuse them. Missing schema, table and catalog names are
 * reported as empty strings.
 */
package BribeBex;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

/**
 * The ResultSetMetaData of a result set, read from the ResultColumn descriptions its ResultReader
 * gives (name, label, table, java.sql.Types code, size, flags).
 */
public class BaseResultSetMetaData implements ResultSetMetaData, JdbcWrapper {
	private final ResultColumn[] columns;

	public BaseResultSetMetaData(ResultColumn[] columns) {
		// A null argument becomes an empty array, so the field is never null. getColumnCount then
		// returns 0 and every index check fails.
		this.columns = columns == null ? new ResultColumn[0] : columns;
	}

	private ResultColumn column(int column) throws SQLException {
		// JDBC indexes start at 1. With three columns, index 1 reads columns[0] and index 3 reads
		// columns[2], while 0 or 4 throw with the range "(1 to 3)".
		if (column < 1 || column > columns.length) {
			throw ConnectionUtils.createException("The column index " + column + " is out of range (1 to " + columns.length + ").");
		}
		return columns[column - 1];
	}

	/** The Java class of values of the java.sql.Types code. */
	static Class<?> javaClass(int dataType) {
		// Any code not listed, such as VARCHAR, falls back to String. TINYINT and SMALLINT widen
		// to Integer, and FLOAT maps to Double rather than Float.
		switch (dataType) {
		case Types.BIT:
		case Types.BOOLEAN:
			return Boolean.class;
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
			return Integer.class;
		case Types.BIGINT:
			return Long.class;
		case Types.REAL:
			return Float.class;
		case Types.FLOAT:
		case Types.DOUBLE:
			return Double.class;
		case Types.NUMERIC:
		case Types.DECIMAL:
			return java.math.BigDecimal.class;
		case Types.DATE:
			return java.sql.Date.class;
		case Types.TIME:
			return java.sql.Time.class;
		case Types.TIMESTAMP:
			return java.sql.Timestamp.class;
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
			return byte[].class;
		default:
			return String.class;
		}
	}

	static String className(int dataType) {
		return javaClass(dataType).getName();
	}

	static boolean isNumeric(int dataType) {
		switch (dataType) {
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BIGINT:
		case Types.REAL:
		case Types.FLOAT:
		case Types.DOUBLE:
		case Types.NUMERIC:
		case Types.DECIMAL:
			return true;
		default:
			return false;
		}
	}

	@Override
	public int getColumnCount() {
		return columns.length;
	}

	@Override
	public boolean isAutoIncrement(int column) throws SQLException {
		return column(column).autoIncrement;
	}

	@Override
	public boolean isCaseSensitive(int column) throws SQLException {
		return column(column).caseSensitive;
	}

	@Override
	public boolean isSearchable(int column) throws SQLException {
		// The lookup runs only to reject a bad index; the answer itself is fixed.
		column(column);
		return true;
	}

	@Override
	public boolean isCurrency(int column) throws SQLException {
		// As in isSearchable, the lookup only validates the index before the constant answer.
		column(column);
		return false;
	}

	@Override
	public int isNullable(int column) throws SQLException {
		return column(column).nullable ? columnNullable : columnNoNulls;
	}

	@Override
	public boolean isSigned(int column) throws SQLException {
		// True exactly for the codes listed in isNumeric, so BIGINT gives true and VARCHAR gives
		// false.
		return isNumeric(column(column).dataType);
	}

	@Override
	public int getColumnDisplaySize(int column) throws SQLException {
		ResultColumn c = column(column);
		// Takes the larger of the two values, so a column with length 10 and precision 12 reports
		// 12.
		return Math.max(c.length, c.precision);
	}

	@Override
	public String getColumnLabel(int column) throws SQLException {
		ResultColumn c = column(column);
		// Falls back to the column name when no label was given.
		return c.label != null ? c.label : c.name;
	}

	@Override
	public String getColumnName(int column) throws SQLException {
		return column(column).name;
	}

	@Override
	public String getSchemaName(int column) throws SQLException {
		String schema = column(column).schema;
		return schema == null ? "" : schema;
	}

	@Override
	public int getPrecision(int column) throws SQLException {
		return column(column).precision;
	}

	@Override
	public int getScale(int column) throws SQLException {
		return column(column).scale;
	}

	@Override
	public String getTableName(int column) throws SQLException {
		String table = column(column).table;
		return table == null ? "" : table;
	}

	@Override
	public String getCatalogName(int column) throws SQLException {
		String catalog = column(column).catalog;
		return catalog == null ? "" : catalog;
	}

	@Override
	public int getColumnType(int column) throws SQLException {
		return column(column).dataType;
	}

	@Override
	public String getColumnTypeName(int column) throws SQLException {
		return TypeNames.nameOf(column(column).dataType);
	}

	@Override
	public boolean isReadOnly(int column) throws SQLException {
		return column(column).readOnly;
	}

	@Override
	public boolean isWritable(int column) throws SQLException {
		return !column(column).readOnly;
	}

	@Override
	public boolean isDefinitelyWritable(int column) throws SQLException {
		return false;
	}

	@Override
	public String getColumnClassName(int column) throws SQLException {
		// Types.DECIMAL yields "java.math.BigDecimal", and an unmapped code yields
		// "java.lang.String".
		return className(column(column).dataType);
	}
}
