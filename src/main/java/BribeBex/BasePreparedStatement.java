package BribeBex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Array;
import java.sql.BatchUpdateException;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;

/**
 * The java.sql.PreparedStatement of a connection: the SQL text is parsed once, and the values of
 * its "?" markers are set by position into a ParameterList under the names the parser gives them
 * (@1, @2, ...), which each run hands to RedisConnection3.execute as QueryParameters. addBatch
 * and executeBatch go through RedisConnection3's batch methods (addBatchWithParameters,
 * executeBatch). Results and update counts are read as BaseStatement describes.
 */
public class BasePreparedStatement extends BaseStatement implements PreparedStatement {
	protected final ParsedQuery query;
	protected final ParameterList parameters;
	private int batchCount;

	public BasePreparedStatement(String sql, ConnectionSession session, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		super(session, resultSetType, resultSetConcurrency, resultSetHoldability);
		this.query = parse(sql);
		// One slot per marker index, so an unset marker still has a slot and reads as null.
		this.parameters = new ParameterList(countMarkers(query));
	}

	/** The number of "?" markers of the statement. */
	private static int countMarkers(ParsedQuery query) {
		int count = 0;
		if (query.getStatement() instanceof TableSchema) {
			for (SqlParameter parameter : ((TableSchema) query.getStatement()).getParams()) {
				// The highest index counts, not the number of markers. Indexes 1, 2 and 3 give 3.
				// A statement that is not a TableSchema gives 0, so every set call fails the range
				// check.
				count = Math.max(count, parameter.getIndex());
			}
		}
		return count;
	}

	private void set(int index, Object value) throws SQLException {
		checkClosed();
		if (index < 1 || index > parameters.size()) {
			throw ConnectionUtils.createException("The parameter index " + index + " is out of range (1 to " + parameters.size() + ").");
		}
		// Index 2 gets the name "@2". Setting a slot again replaces its earlier value.
		parameters.set(index - 1, new Parameter("@" + index, value));
	}

	/** The values set, as a command runs with them. */
	protected QueryParameters currentParameters() {
		// Read at each run and at each addBatch, so each uses the values set at that moment.
		return parameters.toQueryParameters();
	}

	private static SQLException onPrepared() {
		return ConnectionUtils.createException("A prepared statement runs its own SQL text; this method takes none.");
	}

	static String readText(Reader reader) throws SQLException {
		// A null reader gives null, so the parameter is set to SQL NULL.
		if (reader == null) return null;
		StringBuilder text = new StringBuilder();
		char[] buffer = new char[4096];
		try {
			// The loop stops when read returns -1 at the end of the stream. The whole text is held
			// in memory, whatever its size.
			for (int n; (n = reader.read(buffer)) > 0;) text.append(buffer, 0, n);
		} catch (IOException e) {
			throw ConnectionUtils.toSQLException(e);
		}
		return text.toString();
	}

	static byte[] readBytes(InputStream stream) throws SQLException {
		// A null stream gives null, so the parameter is set to SQL NULL.
		if (stream == null) return null;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// The stream is read to its end but not closed here. Closing it stays with the caller.
			stream.transferTo(bytes);
			return bytes.toByteArray();
		} catch (IOException e) {
			throw ConnectionUtils.toSQLException(e);
		}
	}

	/** The value as the Java type of the java.sql.Types code. */
	static Object convert(Object value, int targetSqlType) throws SQLException {
		// Null stays null, whatever the type code.
		if (value == null) return null;
		switch (targetSqlType) {
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
		case Types.NCHAR:
		case Types.NVARCHAR:
		case Types.LONGNVARCHAR:
		case Types.CLOB:
		case Types.NCLOB:
			// Every character type becomes text. A BigDecimal 1E+3 becomes "1000", because
			// toString uses toPlainString.
			return BaseResultSet.toString(value);
		case Types.OTHER:
		case Types.JAVA_OBJECT:
			// OTHER and JAVA_OBJECT keep the value as given.
			return value;
		default:
			// Any other code converts to the Java class of that type. A value that cannot convert
			// throws here, before the slot is touched.
			return BaseResultSet.toType(value, BaseResultSetMetaData.javaClass(targetSqlType));
		}
	}

	@Override
	public ResultSet executeQuery() throws SQLException {
		checkClosed();
		// run returns true only when the first result is a result set.
		if (!run(query, currentParameters())) throw ConnectionUtils.createException("The statement did not return a result set.");
		return getResultSet();
	}

	@Override
	public int executeUpdate() throws SQLException {
		checkClosed();
		if (run(query, currentParameters())) {
			// Under JDBC, getMoreResults closes the current result set, so the one this run opened
			// is not left open when the error is thrown.
			getMoreResults();
			throw ConnectionUtils.createException("The statement returned a result set; use executeQuery.");
		}
		return getUpdateCount();
	}

	@Override
	public boolean execute() throws SQLException {
		checkClosed();
		return run(query, currentParameters());
	}

	@Override
	public long executeLargeUpdate() throws SQLException {
		// The int count is widened to long.
		return executeUpdate();
	}

	@Override
	public ResultSet executeQuery(String sql) throws SQLException {
		// The SQL-taking forms inherited from Statement always throw on a prepared statement.
		throw onPrepared();
	}

	@Override
	public int executeUpdate(String sql) throws SQLException {
		throw onPrepared();
	}

	@Override
	public boolean execute(String sql) throws SQLException {
		throw onPrepared();
	}

	@Override
	public void addBatch(String sql) throws SQLException {
		throw onPrepared();
	}

	/** Adds the statement with the values set now to the connection's batch. */
	@Override
	public void addBatch() throws SQLException {
		checkClosed();
		RedisConnection3 data = getDataConnection();
		try {
			// The batch executor exists once the connection is open.
			data.open();
			BatchEntry entry = new BatchEntry(query.getSql(), query.getStatement());
			data.addBatchWithParameters(createCommand(data, query), entry, currentParameters());
			// Counted only after the entry was added. clearBatch and executeBatch use this count
			// to leave the connection alone when this statement added nothing.
			batchCount++;
		} catch (Exception e) {
			throw ConnectionUtils.toSQLException(e);
		}
	}

	@Override
	public void clearBatch() throws SQLException {
		checkClosed();
		// With no entries from this statement, the connection's batch is not touched.
		if (batchCount == 0) return;
		batchCount = 0;
		try {
			getDataConnection().clearBatch();
		} catch (Exception e) {
			throw ConnectionUtils.toSQLException(e);
		}
	}

	/**
	 * Runs the batch: one count per entry; when entries failed, a BatchUpdateException with
	 * EXECUTE_FAILED in their places and the first error as its cause.
	 */
	@Override
	public int[] executeBatch() throws SQLException {
		checkClosed();
		// An empty batch gives an empty array without calling the connection.
		if (batchCount == 0) return new int[0];
		RedisConnection3 data = getDataConnection();
		int[] counts;
		Exception failure = null;
		try {
			counts = data.executeBatch();
			// The errors are read here, before the finally block clears the batch. The loop is
			// bounded by both sizes, so a shorter counts array is never indexed past its end.
			for (int i = 0; i < data.getBatchSize() && i < counts.length; i++) {
				Exception error = data.getBatchError(i);
				if (error != null) {
					counts[i] = Statement.EXECUTE_FAILED;
					// Only the first error becomes the cause. Later failures show only as
					// EXECUTE_FAILED in counts.
					if (failure == null) failure = error;
				}
			}
		} catch (Exception e) {
			throw ConnectionUtils.toSQLException(e);
		} finally {
			// Runs on success and on failure, so the next executeBatch sees a count of 0 unless
			// addBatch is called again. If this call throws, its exception is the one the caller
			// sees.
			clearBatch();
		}
		if (failure != null) {
			SQLException error = ConnectionUtils.toSQLException(failure);
			// With three entries and the second failed, the update counts read {n0,
			// EXECUTE_FAILED, n2}.
			throw new BatchUpdateException(error.getMessage(), error.getSQLState(), error.getErrorCode(), counts, error);
		}
		return counts;
	}

	@Override
	public void clearParameters() throws SQLException {
		checkClosed();
		// Slots are emptied, not removed, so the size and the valid index range stay the same.
		for (int i = 0; i < parameters.size(); i++) parameters.set(i, null);
	}

	/** The columns the query gives, when the connection can tell before running it; else null. */
	@Override
	public ResultSetMetaData getMetaData() throws SQLException {
		checkClosed();
		RedisConnection3 data = getDataConnection();
		try {
			CommandMetadata metadata = data.getCommandMetadata(createCommand(data, query));
			// Null when the connection gives no metadata or no columns for the command.
			return metadata == null || metadata.columns == null ? null : new BaseResultSetMetaData(metadata.columns);
		} catch (Exception e) {
			throw ConnectionUtils.toSQLException(e);
		}
	}

	@Override
	public ParameterMetaData getParameterMetaData() throws SQLException {
		checkClosed();
		// The metadata reads this live list, so the types it reports follow later set calls.
		return new BaseParameterMetaData(parameters);
	}

	/**
	 * The sqlType is not kept. The parameter metadata then reports the slot as VARCHAR.
	 */
	@Override
	public void setNull(int parameterIndex, int sqlType) throws SQLException {
		set(parameterIndex, null);
	}

	@Override
	public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
		set(parameterIndex, null);
	}

	@Override
	public void setBoolean(int parameterIndex, boolean x) throws SQLException {
		set(parameterIndex, x);
	}

	@Override
	public void setByte(int parameterIndex, byte x) throws SQLException {
		set(parameterIndex, x);
	}

	@Override
	public void setShort(int parameterIndex, short x) throws SQLException {
		set(parameterIndex, x);
	}

	@Override
	public void setInt(int parameterIndex, int x) throws SQLException {
		set(parameterIndex, x);
	}

	@Override
	public void setLong(int parameterIndex, long x) throws SQLException {
		set(parameterIndex, x);
	}

	@Override
	public void setFloat(int parameterIndex, float x) throws SQLException {
		set(parameterIndex, x);
	}

	@Override
	public void setDouble(int parameterIndex, double x) throws SQLException {
		set(parameterIndex, x);
	}

	@Override
	public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
		set(parameterIndex, x);
	}

	@Override
	public void setString(int parameterIndex, String x) throws SQLException {
		set(parameterIndex, x);
	}

	@Override
	public void setNString(int parameterIndex, String value) throws SQLException {
		set(parameterIndex, value);
	}

	@Override
	public void setBytes(int parameterIndex, byte[] x) throws SQLException {
		set(parameterIndex, x);
	}

	@Override
	public void setDate(int parameterIndex, Date x) throws SQLException {
		set(parameterIndex, x);
	}

	@Override
	public void setTime(int parameterIndex, Time x) throws SQLException {
		set(parameterIndex, x);
	}

	@Override
	public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
		set(parameterIndex, x);
	}

	/**
	 * The Calendar is ignored, and the value is stored as given.
	 */
	@Override
	public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {
		set(parameterIndex, x);
	}

	@Override
	public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {
		set(parameterIndex, x);
	}

	@Override
	public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {
		set(parameterIndex, x);
	}

	/**
	 * A URL is stored as its text.
	 */
	@Override
	public void setURL(int parameterIndex, URL x) throws SQLException {
		set(parameterIndex, x == null ? null : x.toString());
	}

	@Override
	public void setObject(int parameterIndex, Object x) throws SQLException {
		set(parameterIndex, x);
	}

	@Override
	public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
		set(parameterIndex, convert(x, targetSqlType));
	}

	@Override
	public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength) throws SQLException {
		Object value = convert(x, targetSqlType);
		// Only a BigDecimal is rescaled, with HALF_UP: 2.345 at scale 2 gives 2.35. For other
		// values scaleOrLength has no effect.
		if (value instanceof BigDecimal) value = ((BigDecimal) value).setScale(scaleOrLength, java.math.RoundingMode.HALF_UP);
		set(parameterIndex, value);
	}

	@Override
	public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException {
		// The length is ignored, and the whole stream is read.
		setAsciiStream(parameterIndex, x);
	}

	@Override
	public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
		setAsciiStream(parameterIndex, x);
	}

	@Override
	public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
		// Each byte is decoded as US-ASCII. Bytes above 127 become the replacement character.
		byte[] bytes = readBytes(x);
		set(parameterIndex, bytes == null ? null : new String(bytes, StandardCharsets.US_ASCII));
	}

	@Override
	@Deprecated
	public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException {
		// Decoded as UTF-16BE, so every two bytes make one character.
		byte[] bytes = readBytes(x);
		set(parameterIndex, bytes == null ? null : new String(bytes, StandardCharsets.UTF_16BE));
	}

	@Override
	public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
		setBinaryStream(parameterIndex, x);
	}

	@Override
	public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
		setBinaryStream(parameterIndex, x);
	}

	@Override
	public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
		set(parameterIndex, readBytes(x));
	}

	@Override
	public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {
		setCharacterStream(parameterIndex, reader);
	}

	@Override
	public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
		setCharacterStream(parameterIndex, reader);
	}

	@Override
	public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {
		set(parameterIndex, readText(reader));
	}

	@Override
	public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException {
		setCharacterStream(parameterIndex, value);
	}

	@Override
	public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException {
		setCharacterStream(parameterIndex, value);
	}

	/**
	 * The whole Blob is copied from position 1, the first byte in JDBC's 1-based positions.
	 */
	@Override
	public void setBlob(int parameterIndex, Blob x) throws SQLException {
		set(parameterIndex, x == null ? null : x.getBytes(1, (int) x.length()));
	}

	@Override
	public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException {
		setBinaryStream(parameterIndex, inputStream);
	}

	@Override
	public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException {
		setBinaryStream(parameterIndex, inputStream);
	}

	@Override
	public void setClob(int parameterIndex, Clob x) throws SQLException {
		set(parameterIndex, x == null ? null : x.getSubString(1, (int) x.length()));
	}

	@Override
	public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
		setCharacterStream(parameterIndex, reader);
	}

	@Override
	public void setClob(int parameterIndex, Reader reader) throws SQLException {
		setCharacterStream(parameterIndex, reader);
	}

	@Override
	public void setNClob(int parameterIndex, NClob value) throws SQLException {
		// An NClob is a Clob, so setClob reads it as text.
		setClob(parameterIndex, value);
	}

	@Override
	public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
		setCharacterStream(parameterIndex, reader);
	}

	@Override
	public void setNClob(int parameterIndex, Reader reader) throws SQLException {
		setCharacterStream(parameterIndex, reader);
	}

	@Override
	public void setRef(int parameterIndex, Ref x) throws SQLException {
		// REF, Array, RowId and SQLXML values are rejected with SQLFeatureNotSupportedException.
		throw new SQLFeatureNotSupportedException("REF values are not supported.");
	}

	@Override
	public void setArray(int parameterIndex, Array x) throws SQLException {
		throw new SQLFeatureNotSupportedException("Arrays are not supported.");
	}

	@Override
	public void setRowId(int parameterIndex, RowId x) throws SQLException {
		throw new SQLFeatureNotSupportedException("Row ids are not supported.");
	}

	@Override
	public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
		throw new SQLFeatureNotSupportedException("SQLXML is not supported.");
	}
}
