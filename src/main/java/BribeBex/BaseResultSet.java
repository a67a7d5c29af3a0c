package BribeBex;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.util.Calendar;
import java.util.Map;

/**
 * The forward-only, read-only java.sql.ResultSet over a ResultReader (getColumns, next,
 * getValue): the rows of a query, of a database metadata call or of generated keys. Getters
 * take a 1-based index or a column label (compared without regard to case) and convert the
 * reader's value to the type asked for.
 */
public class BaseResultSet implements ResultSet, JdbcWrapper {
	private final ResultReader reader;
	private final Statement statement;
	private final ResultColumn[] columns;
	private final int maxRows;
	private int row;
	private boolean onRow;
	private boolean afterLast;
	private boolean closed;
	private boolean wasNull;
	private int fetchSize;

	/** maxRows of 0 reads every row. */
	public BaseResultSet(ResultReader reader, Statement statement, int maxRows) throws SQLException {
		this.reader = reader;
		this.statement = statement;
		this.maxRows = maxRows;
		try {
			ResultColumn[] read = reader.getColumns();
			this.columns = read == null ? new ResultColumn[0] : read;
		} catch (Exception e) {
			throw ConnectionUtils.toSQLException(e);
		}
	}

	public BaseResultSet(ResultReader reader) throws SQLException {
		this(reader, null, 0);
	}

	private void checkClosed() throws SQLException {
		if (closed) throw ConnectionUtils.createException("The result set is closed.");
	}

	private Object value(int columnIndex) throws SQLException {
		checkClosed();
		// Indexes are 1-based. With 3 columns, 1 to 3 read reader columns 0 to 2.
		if (columnIndex < 1 || columnIndex > columns.length) {
			throw ConnectionUtils.createException("The column index " + columnIndex + " is out of range (1 to " + columns.length + ").");
		}
		// The cursor is not on a row before the first next and after the last row.
		if (!onRow) throw ConnectionUtils.createException("The result set is not on a row.");
		try {
			Object value = reader.getValue(columnIndex - 1);
			// Only a read through here sets wasNull. The getters by label reach this same method.
			wasNull = value == null;
			return value;
		} catch (Exception e) {
			throw ConnectionUtils.toSQLException(e);
		}
	}

	private static SQLException cannotConvert(Object value, String type) {
		return ConnectionUtils.createException("The value '" + value + "' cannot be converted to " + type + ".");
	}

	private static SQLException readOnly() {
		return new SQLFeatureNotSupportedException("The result set is read-only.");
	}

	private static SQLException forwardOnly() {
		return ConnectionUtils.createException("The result set is forward-only.");
	}

	// Conversions of a value read to the type asked for; null stays null.

	static String toString(Object value) {
		if (value == null) return null;
		// Bytes are decoded as UTF-8.
		if (value instanceof byte[]) return new String((byte[]) value, StandardCharsets.UTF_8);
		// toPlainString avoids exponent form: 1E+3 gives "1000", not "1E+3".
		if (value instanceof BigDecimal) return ((BigDecimal) value).toPlainString();
		return value.toString();
	}

	static BigDecimal toBigDecimal(Object value) throws SQLException {
		if (value == null) return null;
		if (value instanceof BigDecimal) return (BigDecimal) value;
		if (value instanceof Boolean) return ((Boolean) value) ? BigDecimal.ONE : BigDecimal.ZERO;
		try {
			// valueOf goes through Double.toString, so 0.1 gives 0.1 and not its full binary
			// expansion. A Float is widened first, so 0.1f gives 0.10000000149011612.
			if (value instanceof Double || value instanceof Float) return BigDecimal.valueOf(((Number) value).doubleValue());
			// Long, Integer and the other number types go through their text, so the result is
			// exact.
			if (value instanceof Number) return new BigDecimal(value.toString());
			// Text is trimmed: " 12.5 " gives 12.5. Non-numeric text throws.
			return new BigDecimal(toString(value).trim());
		} catch (NumberFormatException e) {
			throw cannotConvert(value, "a number");
		}
	}

	static long toLong(Object value) throws SQLException {
		// Null reads as 0 here and in the other numeric conversions. Only wasNull tells it apart
		// from a real zero.
		if (value == null) return 0;
		// Double and Float are truncated: 2.9 gives 2. BigDecimal is left to the text path below.
		if (value instanceof Number && !(value instanceof BigDecimal)) return ((Number) value).longValue();
		if (value instanceof Boolean) return ((Boolean) value) ? 1 : 0;
		String text = toString(value).trim();
		try {
			return Long.parseLong(text);
		} catch (NumberFormatException e) {
			// Text with a fraction or exponent fails parseLong and is truncated through
			// BigDecimal: "12.7" gives 12, and "1E3" gives 1000.
			return toBigDecimal(value).longValue();
		}
	}

	static double toDouble(Object value) throws SQLException {
		if (value == null) return 0;
		if (value instanceof Number) return ((Number) value).doubleValue();
		if (value instanceof Boolean) return ((Boolean) value) ? 1 : 0;
		try {
			return Double.parseDouble(toString(value).trim());
		} catch (NumberFormatException e) {
			throw cannotConvert(value, "a number");
		}
	}

	static boolean toBoolean(Object value) throws SQLException {
		if (value == null) return false;
		if (value instanceof Boolean) return (Boolean) value;
		// Any non-zero number is true, so 0.5 gives true.
		if (value instanceof Number) return ((Number) value).doubleValue() != 0;
		String text = toString(value).trim();
		if (text.equalsIgnoreCase("true") || text.equals("1")) return true;
		// Empty text is false. Other numeric text such as "2" is true. Text such as "yes" throws.
		if (text.equalsIgnoreCase("false") || text.equals("0") || text.isEmpty()) return false;
		try {
			return Double.parseDouble(text) != 0;
		} catch (NumberFormatException e) {
			throw cannotConvert(value, "a boolean");
		}
	}

	static Timestamp toTimestamp(Object value) throws SQLException {
		if (value == null) return null;
		if (value instanceof Timestamp) return (Timestamp) value;
		if (value instanceof java.util.Date) return new Timestamp(((java.util.Date) value).getTime());
		// A number is taken as milliseconds since the epoch.
		if (value instanceof Number) return new Timestamp(((Number) value).longValue());
		if (value instanceof LocalDateTime) return Timestamp.valueOf((LocalDateTime) value);
		// A LocalDate becomes midnight of that day in the local time zone.
		if (value instanceof LocalDate) return Timestamp.valueOf(((LocalDate) value).atStartOfDay());
		if (value instanceof OffsetDateTime) return Timestamp.from(((OffsetDateTime) value).toInstant());
		String text = toString(value).trim();
		try {
			// Ten characters are read as a date, yyyy-mm-dd, at midnight.
			if (text.length() == 10) return Timestamp.valueOf(LocalDate.parse(text).atStartOfDay());
			// A space at position 10 means the JDBC form yyyy-mm-dd hh:mm:ss[.f]. Otherwise the
			// ISO form with 'T' is tried.
			if (text.length() > 10 && text.charAt(10) == ' ') return Timestamp.valueOf(text);
			return Timestamp.valueOf(LocalDateTime.parse(text));
		} catch (RuntimeException e) {
			try {
				return Timestamp.from(OffsetDateTime.parse(text).toInstant());
			} catch (RuntimeException e2) {
				throw cannotConvert(value, "a timestamp");
			}
		}
	}

	static Date toDate(Object value) throws SQLException {
		if (value == null) return null;
		if (value instanceof Date) return (Date) value;
		if (value instanceof LocalDate) return Date.valueOf((LocalDate) value);
		// Only String text of ten characters is parsed directly. Any other value goes through
		// toTimestamp and keeps only its local date.
		String text = value instanceof String ? ((String) value).trim() : null;
		if (text != null && text.length() == 10) {
			try {
				return Date.valueOf(LocalDate.parse(text));
			} catch (RuntimeException e) {
				throw cannotConvert(value, "a date");
			}
		}
		return Date.valueOf(toTimestamp(value).toLocalDateTime().toLocalDate());
	}

	static Time toTime(Object value) throws SQLException {
		if (value == null) return null;
		if (value instanceof Time) return (Time) value;
		if (value instanceof LocalTime) return Time.valueOf((LocalTime) value);
		String text = value instanceof String ? ((String) value).trim() : null;
		// Only text such as hh:mm or hh:mm:ss is parsed directly. Longer text is read as a
		// timestamp, and its time of day is kept.
		if (text != null && text.length() <= 8 && text.indexOf(':') > 0) {
			try {
				return Time.valueOf(LocalTime.parse(text));
			} catch (RuntimeException e) {
				throw cannotConvert(value, "a time");
			}
		}
		return Time.valueOf(toTimestamp(value).toLocalDateTime().toLocalTime());
	}

	static byte[] toBytes(Object value) {
		if (value == null) return null;
		if (value instanceof byte[]) return (byte[]) value;
		// Any other value is returned as the UTF-8 bytes of its text.
		return toString(value).getBytes(StandardCharsets.UTF_8);
	}

	/** The value as the Java type of the java.sql.Types code; text that does not convert stays text. */
	static Object toObject(Object value, int dataType) {
		// Only String values are converted. Any other value is returned as read, whatever the
		// column type.
		if (!(value instanceof String)) return value;
		try {
			switch (dataType) {
			case Types.BIT:
			case Types.BOOLEAN:
				return toBoolean(value);
			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.INTEGER:
				// TINYINT and SMALLINT come back as Integer. The cast wraps, so 3000000000 gives
				// -1294967296.
				return (int) toLong(value);
			case Types.BIGINT:
				return toLong(value);
			case Types.REAL:
				return (float) toDouble(value);
			case Types.FLOAT:
			case Types.DOUBLE:
				return toDouble(value);
			case Types.NUMERIC:
			case Types.DECIMAL:
				return toBigDecimal(value);
			case Types.DATE:
				return toDate(value);
			case Types.TIME:
				return toTime(value);
			case Types.TIMESTAMP:
				return toTimestamp(value);
			default:
				return value;
			}
		} catch (SQLException e) {
			// Text that does not convert is returned as text, without an error.
			return value;
		}
	}

	@SuppressWarnings("unchecked")
	static <T> T toType(Object value, Class<T> type) throws SQLException {
		if (value == null) return null;
		// A value already of the asked type is returned as read.
		if (type.isInstance(value)) return (T) value;
		if (type == String.class) return (T) toString(value);
		if (type == Integer.class) return (T) Integer.valueOf((int) toLong(value));
		if (type == Long.class) return (T) Long.valueOf(toLong(value));
		// Narrowing casts wrap: 70000 as Short gives 4464, and 300 as Byte gives 44.
		if (type == Short.class) return (T) Short.valueOf((short) toLong(value));
		if (type == Byte.class) return (T) Byte.valueOf((byte) toLong(value));
		if (type == Double.class) return (T) Double.valueOf(toDouble(value));
		if (type == Float.class) return (T) Float.valueOf((float) toDouble(value));
		if (type == Boolean.class) return (T) Boolean.valueOf(toBoolean(value));
		if (type == BigDecimal.class) return (T) toBigDecimal(value);
		if (type == Timestamp.class) return (T) toTimestamp(value);
		if (type == Date.class) return (T) toDate(value);
		if (type == Time.class) return (T) toTime(value);
		if (type == LocalDateTime.class) return (T) toTimestamp(value).toLocalDateTime();
		if (type == LocalDate.class) return (T) toDate(value).toLocalDate();
		if (type == LocalTime.class) return (T) toTime(value).toLocalTime();
		if (type == byte[].class) return (T) toBytes(value);
		// Any type outside this list throws, even for a value that is not null.
		throw cannotConvert(value, type.getName());
	}

	@Override
	public boolean next() throws SQLException {
		checkClosed();
		// After the end, next keeps returning false without calling the reader again.
		if (afterLast) return false;
		try {
			// The limit is checked before reader.next, so the reader never moves past it. With
			// maxRows 2, the third call returns false and reads nothing.
			if ((maxRows > 0 && row >= maxRows) || !reader.next()) {
				onRow = false;
				afterLast = true;
				return false;
			}
		} catch (Exception e) {
			throw ConnectionUtils.toSQLException(e);
		}
		row++;
		onRow = true;
		return true;
	}

	@Override
	public void close() throws SQLException {
		// A second close does nothing.
		if (closed) return;
		// Closed is set before the reader closes, so the result set counts as closed even if
		// reader.close throws. In that case resultClosed is not called.
		closed = true;
		onRow = false;
		try {
			reader.close();
		} catch (Exception e) {
			throw ConnectionUtils.toSQLException(e);
		}
		// Only a BaseStatement owner is told. A result set without a statement skips this step.
		if (statement instanceof BaseStatement) ((BaseStatement) statement).resultClosed(this);
	}

	@Override
	public boolean isClosed() {
		return closed;
	}

	@Override
	public boolean wasNull() throws SQLException {
		checkClosed();
		return wasNull;
	}

	@Override
	public int findColumn(String columnLabel) throws SQLException {
		checkClosed();
		for (int i = 0; i < columns.length; i++) {
			// The label is matched first, falling back to the name when there is no label. With
			// duplicates, the leftmost match wins.
			String label = columns[i].label != null ? columns[i].label : columns[i].name;
			if (label != null && label.equalsIgnoreCase(columnLabel)) return i + 1;
		}
		// The second pass matches names, so a column is still found by its name when its label
		// differs.
		for (int i = 0; i < columns.length; i++) {
			if (columns[i].name != null && columns[i].name.equalsIgnoreCase(columnLabel)) return i + 1;
		}
		throw ConnectionUtils.createException("The column '" + columnLabel + "' is not in the result set.");
	}

	@Override
	public ResultSetMetaData getMetaData() throws SQLException {
		checkClosed();
		return new BaseResultSetMetaData(columns);
	}

	@Override
	public String getString(int columnIndex) throws SQLException {
		return toString(value(columnIndex));
	}

	@Override
	public boolean getBoolean(int columnIndex) throws SQLException {
		return toBoolean(value(columnIndex));
	}

	@Override
	public byte getByte(int columnIndex) throws SQLException {
		return (byte) toLong(value(columnIndex));
	}

	@Override
	public short getShort(int columnIndex) throws SQLException {
		return (short) toLong(value(columnIndex));
	}

	@Override
	public int getInt(int columnIndex) throws SQLException {
		return (int) toLong(value(columnIndex));
	}

	@Override
	public long getLong(int columnIndex) throws SQLException {
		return toLong(value(columnIndex));
	}

	@Override
	public float getFloat(int columnIndex) throws SQLException {
		return (float) toDouble(value(columnIndex));
	}

	@Override
	public double getDouble(int columnIndex) throws SQLException {
		return toDouble(value(columnIndex));
	}

	@Override
	@Deprecated
	public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
		BigDecimal value = toBigDecimal(value(columnIndex));
		// HALF_UP rounding: 2.345 at scale 2 gives 2.35.
		return value == null ? null : value.setScale(scale, java.math.RoundingMode.HALF_UP);
	}

	@Override
	public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
		return toBigDecimal(value(columnIndex));
	}

	@Override
	public byte[] getBytes(int columnIndex) throws SQLException {
		return toBytes(value(columnIndex));
	}

	@Override
	public Date getDate(int columnIndex) throws SQLException {
		return toDate(value(columnIndex));
	}

	@Override
	public Time getTime(int columnIndex) throws SQLException {
		return toTime(value(columnIndex));
	}

	@Override
	public Timestamp getTimestamp(int columnIndex) throws SQLException {
		return toTimestamp(value(columnIndex));
	}

	@Override
	public InputStream getAsciiStream(int columnIndex) throws SQLException {
		byte[] bytes = toBytes(value(columnIndex));
		return bytes == null ? null : new ByteArrayInputStream(bytes);
	}

	@Override
	@Deprecated
	public InputStream getUnicodeStream(int columnIndex) throws SQLException {
		// Every stream getter returns the same bytes: the raw bytes, or else the UTF-8 bytes of
		// the text.
		return getAsciiStream(columnIndex);
	}

	@Override
	public InputStream getBinaryStream(int columnIndex) throws SQLException {
		return getAsciiStream(columnIndex);
	}

	@Override
	public Object getObject(int columnIndex) throws SQLException {
		Object value = value(columnIndex);
		// The column's declared type decides the conversion. The index is already range-checked by
		// value.
		return toObject(value, columns[columnIndex - 1].dataType);
	}

	@Override
	public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException {
		// The type map is ignored.
		return getObject(columnIndex);
	}

	@Override
	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
		if (type == null) throw ConnectionUtils.createException("A type is required.");
		// A null type is rejected before the value is read, so wasNull is left unchanged.
		return toType(value(columnIndex), type);
	}

	@Override
	public Reader getCharacterStream(int columnIndex) throws SQLException {
		String value = getString(columnIndex);
		return value == null ? null : new StringReader(value);
	}

	@Override
	public Date getDate(int columnIndex, Calendar cal) throws SQLException {
		// The Calendar is ignored in every date, time and timestamp getter.
		return getDate(columnIndex);
	}

	@Override
	public Time getTime(int columnIndex, Calendar cal) throws SQLException {
		return getTime(columnIndex);
	}

	@Override
	public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
		return getTimestamp(columnIndex);
	}

	@Override
	public URL getURL(int columnIndex) throws SQLException {
		String value = getString(columnIndex);
		try {
			// Text that is not a well-formed URL throws a conversion error.
			return value == null ? null : new URL(value);
		} catch (java.net.MalformedURLException e) {
			throw cannotConvert(value, "a URL");
		}
	}

	@Override
	public String getNString(int columnIndex) throws SQLException {
		return getString(columnIndex);
	}

	@Override
	public Reader getNCharacterStream(int columnIndex) throws SQLException {
		return getCharacterStream(columnIndex);
	}

	@Override
	public Ref getRef(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("REF values are not supported.");
	}

	@Override
	public Blob getBlob(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("LOBs are not supported.");
	}

	@Override
	public Clob getClob(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("LOBs are not supported.");
	}

	@Override
	public Array getArray(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("Arrays are not supported.");
	}

	@Override
	public RowId getRowId(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("Row ids are not supported.");
	}

	@Override
	public NClob getNClob(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("LOBs are not supported.");
	}

	@Override
	public SQLXML getSQLXML(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("SQLXML is not supported.");
	}

	// The getters by label.

	@Override
	public String getString(String columnLabel) throws SQLException {
		return getString(findColumn(columnLabel));
	}

	@Override
	public boolean getBoolean(String columnLabel) throws SQLException {
		return getBoolean(findColumn(columnLabel));
	}

	@Override
	public byte getByte(String columnLabel) throws SQLException {
		return getByte(findColumn(columnLabel));
	}

	@Override
	public short getShort(String columnLabel) throws SQLException {
		return getShort(findColumn(columnLabel));
	}

	@Override
	public int getInt(String columnLabel) throws SQLException {
		return getInt(findColumn(columnLabel));
	}

	@Override
	public long getLong(String columnLabel) throws SQLException {
		return getLong(findColumn(columnLabel));
	}

	@Override
	public float getFloat(String columnLabel) throws SQLException {
		return getFloat(findColumn(columnLabel));
	}

	@Override
	public double getDouble(String columnLabel) throws SQLException {
		return getDouble(findColumn(columnLabel));
	}

	@Override
	@Deprecated
	public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException {
		return getBigDecimal(findColumn(columnLabel), scale);
	}

	@Override
	public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
		return getBigDecimal(findColumn(columnLabel));
	}

	@Override
	public byte[] getBytes(String columnLabel) throws SQLException {
		return getBytes(findColumn(columnLabel));
	}

	@Override
	public Date getDate(String columnLabel) throws SQLException {
		return getDate(findColumn(columnLabel));
	}

	@Override
	public Time getTime(String columnLabel) throws SQLException {
		return getTime(findColumn(columnLabel));
	}

	@Override
	public Timestamp getTimestamp(String columnLabel) throws SQLException {
		return getTimestamp(findColumn(columnLabel));
	}

	@Override
	public InputStream getAsciiStream(String columnLabel) throws SQLException {
		return getAsciiStream(findColumn(columnLabel));
	}

	@Override
	@Deprecated
	public InputStream getUnicodeStream(String columnLabel) throws SQLException {
		// Goes straight to getAsciiStream, the same bytes that getUnicodeStream by index gives.
		return getAsciiStream(findColumn(columnLabel));
	}

	@Override
	public InputStream getBinaryStream(String columnLabel) throws SQLException {
		return getBinaryStream(findColumn(columnLabel));
	}

	@Override
	public Object getObject(String columnLabel) throws SQLException {
		return getObject(findColumn(columnLabel));
	}

	@Override
	public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException {
		return getObject(findColumn(columnLabel), map);
	}

	@Override
	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
		return getObject(findColumn(columnLabel), type);
	}

	@Override
	public Reader getCharacterStream(String columnLabel) throws SQLException {
		return getCharacterStream(findColumn(columnLabel));
	}

	@Override
	public Date getDate(String columnLabel, Calendar cal) throws SQLException {
		return getDate(findColumn(columnLabel), cal);
	}

	@Override
	public Time getTime(String columnLabel, Calendar cal) throws SQLException {
		return getTime(findColumn(columnLabel), cal);
	}

	@Override
	public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException {
		return getTimestamp(findColumn(columnLabel), cal);
	}

	@Override
	public URL getURL(String columnLabel) throws SQLException {
		return getURL(findColumn(columnLabel));
	}

	@Override
	public String getNString(String columnLabel) throws SQLException {
		return getNString(findColumn(columnLabel));
	}

	@Override
	public Reader getNCharacterStream(String columnLabel) throws SQLException {
		return getNCharacterStream(findColumn(columnLabel));
	}

	@Override
	public Ref getRef(String columnLabel) throws SQLException {
		// The label is looked up first, so an unknown label fails as "not in the result set"
		// before the type is reported as unsupported.
		return getRef(findColumn(columnLabel));
	}

	@Override
	public Blob getBlob(String columnLabel) throws SQLException {
		return getBlob(findColumn(columnLabel));
	}

	@Override
	public Clob getClob(String columnLabel) throws SQLException {
		return getClob(findColumn(columnLabel));
	}

	@Override
	public Array getArray(String columnLabel) throws SQLException {
		return getArray(findColumn(columnLabel));
	}

	@Override
	public RowId getRowId(String columnLabel) throws SQLException {
		return getRowId(findColumn(columnLabel));
	}

	@Override
	public NClob getNClob(String columnLabel) throws SQLException {
		return getNClob(findColumn(columnLabel));
	}

	@Override
	public SQLXML getSQLXML(String columnLabel) throws SQLException {
		return getSQLXML(findColumn(columnLabel));
	}

	// Cursor position: forward only.

	@Override
	public boolean isBeforeFirst() throws SQLException {
		checkClosed();
		// True until the first next, even when there are no rows. A next that finds no row sets
		// afterLast, which makes it false.
		return row == 0 && !afterLast;
	}

	@Override
	public boolean isAfterLast() throws SQLException {
		checkClosed();
		// row > 0 keeps an empty result set from counting as after its last row.
		return afterLast && row > 0;
	}

	@Override
	public boolean isFirst() throws SQLException {
		checkClosed();
		return onRow && row == 1;
	}

	@Override
	public boolean isLast() throws SQLException {
		// Telling the last row would need a read ahead, so this always throws.
		throw new SQLFeatureNotSupportedException("isLast is not supported on a forward-only result set.");
	}

	@Override
	public int getRow() throws SQLException {
		checkClosed();
		// 0 before the first row and after the last.
		return onRow ? row : 0;
	}

	@Override
	public void beforeFirst() throws SQLException {
		throw forwardOnly();
	}

	@Override
	public void afterLast() throws SQLException {
		throw forwardOnly();
	}

	@Override
	public boolean first() throws SQLException {
		throw forwardOnly();
	}

	@Override
	public boolean last() throws SQLException {
		throw forwardOnly();
	}

	@Override
	public boolean absolute(int row) throws SQLException {
		throw forwardOnly();
	}

	@Override
	public boolean relative(int rows) throws SQLException {
		throw forwardOnly();
	}

	@Override
	public boolean previous() throws SQLException {
		throw forwardOnly();
	}

	@Override
	public void setFetchDirection(int direction) throws SQLException {
		checkClosed();
		// Only FETCH_FORWARD is accepted.
		if (direction != FETCH_FORWARD) throw forwardOnly();
	}

	@Override
	public int getFetchDirection() throws SQLException {
		checkClosed();
		return FETCH_FORWARD;
	}

	@Override
	public void setFetchSize(int rows) throws SQLException {
		checkClosed();
		if (rows < 0) throw ConnectionUtils.createException("The fetch size must not be negative.");
		// Only stored and reported back. next never reads it.
		fetchSize = rows;
	}

	@Override
	public int getFetchSize() throws SQLException {
		checkClosed();
		return fetchSize;
	}

	@Override
	public int getType() throws SQLException {
		checkClosed();
		return TYPE_FORWARD_ONLY;
	}

	@Override
	public int getConcurrency() throws SQLException {
		checkClosed();
		return CONCUR_READ_ONLY;
	}

	@Override
	public int getHoldability() throws SQLException {
		checkClosed();
		// Always reported as CLOSE_CURSORS_AT_COMMIT, whatever the statement asked for.
		return CLOSE_CURSORS_AT_COMMIT;
	}

	@Override
	public Statement getStatement() throws SQLException {
		checkClosed();
		return statement;
	}

	@Override
	public SQLWarning getWarnings() throws SQLException {
		checkClosed();
		// No warnings are ever gathered.
		return null;
	}

	@Override
	public void clearWarnings() throws SQLException {
		checkClosed();
	}

	@Override
	public String getCursorName() throws SQLException {
		throw new SQLFeatureNotSupportedException("Named cursors are not supported.");
	}

	@Override
	public boolean rowUpdated() throws SQLException {
		checkClosed();
		return false;
	}

	@Override
	public boolean rowInserted() throws SQLException {
		checkClosed();
		return false;
	}

	@Override
	public boolean rowDeleted() throws SQLException {
		checkClosed();
		return false;
	}

	// Updates: the result set is read-only.

	@Override public void updateNull(int columnIndex) throws SQLException { throw readOnly(); }
	/**
	 * Every update, insert, delete and row-move method throws SQLFeatureNotSupportedException.
	 */
	@Override public void updateBoolean(int columnIndex, boolean x) throws SQLException { throw readOnly(); }
	@Override public void updateByte(int columnIndex, byte x) throws SQLException { throw readOnly(); }
	@Override public void updateShort(int columnIndex, short x) throws SQLException { throw readOnly(); }
	@Override public void updateInt(int columnIndex, int x) throws SQLException { throw readOnly(); }
	@Override public void updateLong(int columnIndex, long x) throws SQLException { throw readOnly(); }
	@Override public void updateFloat(int columnIndex, float x) throws SQLException { throw readOnly(); }
	@Override public void updateDouble(int columnIndex, double x) throws SQLException { throw readOnly(); }
	@Override public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException { throw readOnly(); }
	@Override public void updateString(int columnIndex, String x) throws SQLException { throw readOnly(); }
	@Override public void updateBytes(int columnIndex, byte[] x) throws SQLException { throw readOnly(); }
	@Override public void updateDate(int columnIndex, Date x) throws SQLException { throw readOnly(); }
	@Override public void updateTime(int columnIndex, Time x) throws SQLException { throw readOnly(); }
	@Override public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException { throw readOnly(); }
	@Override public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException { throw readOnly(); }
	@Override public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException { throw readOnly(); }
	@Override public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException { throw readOnly(); }
	@Override public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException { throw readOnly(); }
	@Override public void updateObject(int columnIndex, Object x) throws SQLException { throw readOnly(); }
	@Override public void updateNull(String columnLabel) throws SQLException { throw readOnly(); }
	@Override public void updateBoolean(String columnLabel, boolean x) throws SQLException { throw readOnly(); }
	@Override public void updateByte(String columnLabel, byte x) throws SQLException { throw readOnly(); }
	@Override public void updateShort(String columnLabel, short x) throws SQLException { throw readOnly(); }
	@Override public void updateInt(String columnLabel, int x) throws SQLException { throw readOnly(); }
	@Override public void updateLong(String columnLabel, long x) throws SQLException { throw readOnly(); }
	@Override public void updateFloat(String columnLabel, float x) throws SQLException { throw readOnly(); }
	@Override public void updateDouble(String columnLabel, double x) throws SQLException { throw readOnly(); }
	@Override public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException { throw readOnly(); }
	@Override public void updateString(String columnLabel, String x) throws SQLException { throw readOnly(); }
	@Override public void updateBytes(String columnLabel, byte[] x) throws SQLException { throw readOnly(); }
	@Override public void updateDate(String columnLabel, Date x) throws SQLException { throw readOnly(); }
	@Override public void updateTime(String columnLabel, Time x) throws SQLException { throw readOnly(); }
	@Override public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException { throw readOnly(); }
	@Override public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException { throw readOnly(); }
	@Override public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException { throw readOnly(); }
	@Override public void updateCharacterStream(String columnLabel, Reader reader, int length) throws SQLException { throw readOnly(); }
	@Override public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException { throw readOnly(); }
	@Override public void updateObject(String columnLabel, Object x) throws SQLException { throw readOnly(); }
	@Override public void insertRow() throws SQLException { throw readOnly(); }
	@Override public void updateRow() throws SQLException { throw readOnly(); }
	@Override public void deleteRow() throws SQLException { throw readOnly(); }
	@Override public void refreshRow() throws SQLException { throw readOnly(); }
	@Override public void cancelRowUpdates() throws SQLException { throw readOnly(); }
	@Override public void moveToInsertRow() throws SQLException { throw readOnly(); }
	@Override public void moveToCurrentRow() throws SQLException { throw readOnly(); }
	@Override public void updateRef(int columnIndex, Ref x) throws SQLException { throw readOnly(); }
	@Override public void updateRef(String columnLabel, Ref x) throws SQLException { throw readOnly(); }
	@Override public void updateBlob(int columnIndex, Blob x) throws SQLException { throw readOnly(); }
	@Override public void updateBlob(String columnLabel, Blob x) throws SQLException { throw readOnly(); }
	@Override public void updateClob(int columnIndex, Clob x) throws SQLException { throw readOnly(); }
	@Override public void updateClob(String columnLabel, Clob x) throws SQLException { throw readOnly(); }
	@Override public void updateArray(int columnIndex, Array x) throws SQLException { throw readOnly(); }
	@Override public void updateArray(String columnLabel, Array x) throws SQLException { throw readOnly(); }
	@Override public void updateRowId(int columnIndex, RowId x) throws SQLException { throw readOnly(); }
	@Override public void updateRowId(String columnLabel, RowId x) throws SQLException { throw readOnly(); }
	@Override public void updateNString(int columnIndex, String nString) throws SQLException { throw readOnly(); }
	@Override public void updateNString(String columnLabel, String nString) throws SQLException { throw readOnly(); }
	@Override public void updateNClob(int columnIndex, NClob nClob) throws SQLException { throw readOnly(); }
	@Override public void updateNClob(String columnLabel, NClob nClob) throws SQLException { throw readOnly(); }
	@Override public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException { throw readOnly(); }
	@Override public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException { throw readOnly(); }
	@Override public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException { throw readOnly(); }
	@Override public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException { throw readOnly(); }
	@Override public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException { throw readOnly(); }
	@Override public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException { throw readOnly(); }
	@Override public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException { throw readOnly(); }
	@Override public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException { throw readOnly(); }
	@Override public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException { throw readOnly(); }
	@Override public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException { throw readOnly(); }
	@Override public void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException { throw readOnly(); }
	@Override public void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException { throw readOnly(); }
	@Override public void updateClob(int columnIndex, Reader reader, long length) throws SQLException { throw readOnly(); }
	@Override public void updateClob(String columnLabel, Reader reader, long length) throws SQLException { throw readOnly(); }
	@Override public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException { throw readOnly(); }
	@Override public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException { throw readOnly(); }
	@Override public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException { throw readOnly(); }
	@Override public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException { throw readOnly(); }
	@Override public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException { throw readOnly(); }
	@Override public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException { throw readOnly(); }
	@Override public void updateCharacterStream(int columnIndex, Reader x) throws SQLException { throw readOnly(); }
	@Override public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException { throw readOnly(); }
	@Override public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException { throw readOnly(); }
	@Override public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException { throw readOnly(); }
	@Override public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException { throw readOnly(); }
	@Override public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException { throw readOnly(); }
	@Override public void updateClob(int columnIndex, Reader reader) throws SQLException { throw readOnly(); }
	@Override public void updateClob(String columnLabel, Reader reader) throws SQLException { throw readOnly(); }
	@Override public void updateNClob(int columnIndex, Reader reader) throws SQLException { throw readOnly(); }
	@Override public void updateNClob(String columnLabel, Reader reader) throws SQLException { throw readOnly(); }
}
