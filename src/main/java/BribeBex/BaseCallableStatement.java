/*
 * Keeps the input values a procedure call is given by name next to the positional ones that
 * BasePreparedStatement holds. Each setter taking a parameter name turns its value into a plain
 * object and stores it through setNamed under a key that starts with "@". When parameters are
 * gathered, currentParameters puts the positional values first and then the named ones in the
 * order they were first set. clearParameters empties both sets. Every out-parameter registration
 * and getter throws SQLFeatureNotSupportedException, because results come back only as result
 * sets.
 */
package BribeBex;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import cdata.jdbc.redis.RedisCallableParameterMetaData;

/**
 * The java.sql.CallableStatement of a connection: a prepared statement whose text is
 * "{call Proc(...)}" (passed on as EXEC, see BaseStatement) or "EXEC Proc ...". Input values are
 * set by position as for a prepared statement, or by name ("@name" in the QueryParameters). The
 * procedures return their results as result sets; out parameters are not supported.
 */
public class BaseCallableStatement extends BasePreparedStatement implements CallableStatement {
	private final Map<String, Object> named = new LinkedHashMap<String, Object>();

	/**
	 * Only passes everything to the prepared statement; the map of named values starts empty and
	 * fills only through the named setters.
	 */
	public BaseCallableStatement(String sql, ConnectionSession session, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		super(sql, session, resultSetType, resultSetConcurrency, resultSetHoldability);
	}

	private void setNamed(String parameterName, Object value) throws SQLException {
		checkClosed();
		if (parameterName == null || parameterName.isEmpty()) throw ConnectionUtils.createException("A parameter name is required.");
		named.put(parameterName.startsWith("@") ? parameterName : "@" + parameterName, value);
	}

	@Override
	protected QueryParameters currentParameters() {
		// Starts from the positional values the prepared statement gathers and adds the named ones
		// after them.
		QueryParameters values = super.currentParameters();
		// The named map is read here but not emptied, so its values go with every later execution
		// until clearParameters runs.
		for (Map.Entry<String, Object> entry : named.entrySet()) values.add(entry.getKey(), entry.getValue());
		return values;
	}

	@Override
	public void clearParameters() throws SQLException {
		// Clears the positional values first. The named map is cleared after it, because otherwise
		// values set by name would carry over into the next execution.
		super.clearParameters();
		named.clear();
	}

	@Override
	public ParameterMetaData getParameterMetaData() throws SQLException {
		checkClosed();
		// Built from the inherited positional parameters only. The private named map is not
		// passed, so values set by name do not show up in this metadata.
		return new RedisCallableParameterMetaData(parameters);
	}

	/**
	 * Returns the exception rather than throwing it, so each method can write "throw noOut()".
	 * That way methods with any return type compile without a dummy return value.
	 */
	private static SQLException noOut() {
		return new SQLFeatureNotSupportedException("Out parameters are not supported; procedures return result sets.");
	}

	// Out parameters.

	@Override public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException { throw noOut(); }
	/**
	 * Every registerOutParameter overload throws, by index or by name, so a caller that expects
	 * out values fails at registration, before the statement runs.
	 */
	@Override public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException { throw noOut(); }
	@Override public void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException { throw noOut(); }
	@Override public void registerOutParameter(String parameterName, int sqlType) throws SQLException { throw noOut(); }
	@Override public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException { throw noOut(); }
	@Override public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException { throw noOut(); }
	/**
	 * Throws as well, since no out value is ever read that could have been null.
	 */
	@Override public boolean wasNull() throws SQLException { throw noOut(); }
	@Override public String getString(int parameterIndex) throws SQLException { throw noOut(); }
	@Override public boolean getBoolean(int parameterIndex) throws SQLException { throw noOut(); }
	@Override public byte getByte(int parameterIndex) throws SQLException { throw noOut(); }
	@Override public short getShort(int parameterIndex) throws SQLException { throw noOut(); }
	@Override public int getInt(int parameterIndex) throws SQLException { throw noOut(); }
	@Override public long getLong(int parameterIndex) throws SQLException { throw noOut(); }
	@Override public float getFloat(int parameterIndex) throws SQLException { throw noOut(); }
	@Override public double getDouble(int parameterIndex) throws SQLException { throw noOut(); }
	@Override @Deprecated public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException { throw noOut(); }
	@Override public byte[] getBytes(int parameterIndex) throws SQLException { throw noOut(); }
	@Override public Date getDate(int parameterIndex) throws SQLException { throw noOut(); }
	@Override public Time getTime(int parameterIndex) throws SQLException { throw noOut(); }
	@Override public Timestamp getTimestamp(int parameterIndex) throws SQLException { throw noOut(); }
	@Override public Object getObject(int parameterIndex) throws SQLException { throw noOut(); }
	@Override public BigDecimal getBigDecimal(int parameterIndex) throws SQLException { throw noOut(); }
	@Override public Object getObject(int parameterIndex, Map<String, Class<?>> map) throws SQLException { throw noOut(); }
	@Override public Ref getRef(int parameterIndex) throws SQLException { throw noOut(); }
	@Override public Blob getBlob(int parameterIndex) throws SQLException { throw noOut(); }
	@Override public Clob getClob(int parameterIndex) throws SQLException { throw noOut(); }
	@Override public Array getArray(int parameterIndex) throws SQLException { throw noOut(); }
	@Override public Date getDate(int parameterIndex, Calendar cal) throws SQLException { throw noOut(); }
	@Override public Time getTime(int parameterIndex, Calendar cal) throws SQLException { throw noOut(); }
	@Override public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException { throw noOut(); }
	@Override public URL getURL(int parameterIndex) throws SQLException { throw noOut(); }
	@Override public RowId getRowId(int parameterIndex) throws SQLException { throw noOut(); }
	@Override public NClob getNClob(int parameterIndex) throws SQLException { throw noOut(); }
	@Override public SQLXML getSQLXML(int parameterIndex) throws SQLException { throw noOut(); }
	@Override public String getNString(int parameterIndex) throws SQLException { throw noOut(); }
	@Override public Reader getNCharacterStream(int parameterIndex) throws SQLException { throw noOut(); }
	@Override public Reader getCharacterStream(int parameterIndex) throws SQLException { throw noOut(); }
	@Override public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException { throw noOut(); }
	/**
	 * The by-name getters throw in the same way as the by-index ones above; no value set through
	 * the named setters can be read back here.
	 */
	@Override public String getString(String parameterName) throws SQLException { throw noOut(); }
	@Override public boolean getBoolean(String parameterName) throws SQLException { throw noOut(); }
	@Override public byte getByte(String parameterName) throws SQLException { throw noOut(); }
	@Override public short getShort(String parameterName) throws SQLException { throw noOut(); }
	@Override public int getInt(String parameterName) throws SQLException { throw noOut(); }
	@Override public long getLong(String parameterName) throws SQLException { throw noOut(); }
	@Override public float getFloat(String parameterName) throws SQLException { throw noOut(); }
	@Override public double getDouble(String parameterName) throws SQLException { throw noOut(); }
	@Override public byte[] getBytes(String parameterName) throws SQLException { throw noOut(); }
	@Override public Date getDate(String parameterName) throws SQLException { throw noOut(); }
	@Override public Time getTime(String parameterName) throws SQLException { throw noOut(); }
	@Override public Timestamp getTimestamp(String parameterName) throws SQLException { throw noOut(); }
	@Override public Object getObject(String parameterName) throws SQLException { throw noOut(); }
	@Override public BigDecimal getBigDecimal(String parameterName) throws SQLException { throw noOut(); }
	@Override public Object getObject(String parameterName, Map<String, Class<?>> map) throws SQLException { throw noOut(); }
	@Override public Ref getRef(String parameterName) throws SQLException { throw noOut(); }
	@Override public Blob getBlob(String parameterName) throws SQLException { throw noOut(); }
	@Override public Clob getClob(String parameterName) throws SQLException { throw noOut(); }
	@Override public Array getArray(String parameterName) throws SQLException { throw noOut(); }
	@Override public Date getDate(String parameterName, Calendar cal) throws SQLException { throw noOut(); }
	@Override public Time getTime(String parameterName, Calendar cal) throws SQLException { throw noOut(); }
	@Override public Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException { throw noOut(); }
	@Override public URL getURL(String parameterName) throws SQLException { throw noOut(); }
	@Override public RowId getRowId(String parameterName) throws SQLException { throw noOut(); }
	@Override public NClob getNClob(String parameterName) throws SQLException { throw noOut(); }
	@Override public SQLXML getSQLXML(String parameterName) throws SQLException { throw noOut(); }
	@Override public String getNString(String parameterName) throws SQLException { throw noOut(); }
	@Override public Reader getNCharacterStream(String parameterName) throws SQLException { throw noOut(); }
	@Override public Reader getCharacterStream(String parameterName) throws SQLException { throw noOut(); }
	@Override public <T> T getObject(String parameterName, Class<T> type) throws SQLException { throw noOut(); }

	// Input values by name.

	@Override public void setURL(String parameterName, URL val) throws SQLException { setNamed(parameterName, val == null ? null : val.toString()); }
	/**
	 * The SQL type is ignored, and so is the type name in the overload below; the name is stored
	 * with a null value.
	 */
	@Override public void setNull(String parameterName, int sqlType) throws SQLException { setNamed(parameterName, null); }
	@Override public void setNull(String parameterName, int sqlType, String typeName) throws SQLException { setNamed(parameterName, null); }
	/**
	 * The primitive setters box their argument and store it; Boolean, Byte, Integer and the other
	 * wrappers reach the parameters unchanged.
	 */
	@Override public void setBoolean(String parameterName, boolean x) throws SQLException { setNamed(parameterName, x); }
	@Override public void setByte(String parameterName, byte x) throws SQLException { setNamed(parameterName, x); }
	@Override public void setShort(String parameterName, short x) throws SQLException { setNamed(parameterName, x); }
	@Override public void setInt(String parameterName, int x) throws SQLException { setNamed(parameterName, x); }
	@Override public void setLong(String parameterName, long x) throws SQLException { setNamed(parameterName, x); }
	@Override public void setFloat(String parameterName, float x) throws SQLException { setNamed(parameterName, x); }
	@Override public void setDouble(String parameterName, double x) throws SQLException { setNamed(parameterName, x); }
	@Override public void setBigDecimal(String parameterName, BigDecimal x) throws SQLException { setNamed(parameterName, x); }
	@Override public void setString(String parameterName, String x) throws SQLException { setNamed(parameterName, x); }
	@Override public void setNString(String parameterName, String value) throws SQLException { setNamed(parameterName, value); }
	@Override public void setBytes(String parameterName, byte[] x) throws SQLException { setNamed(parameterName, x); }
	/**
	 * Date, time and timestamp values are stored as the given objects. The Calendar overloads
	 * below ignore the calendar and store the same object.
	 */
	@Override public void setDate(String parameterName, Date x) throws SQLException { setNamed(parameterName, x); }
	@Override public void setTime(String parameterName, Time x) throws SQLException { setNamed(parameterName, x); }
	@Override public void setTimestamp(String parameterName, Timestamp x) throws SQLException { setNamed(parameterName, x); }
	@Override public void setDate(String parameterName, Date x, Calendar cal) throws SQLException { setNamed(parameterName, x); }
	@Override public void setTime(String parameterName, Time x, Calendar cal) throws SQLException { setNamed(parameterName, x); }
	@Override public void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws SQLException { setNamed(parameterName, x); }
	@Override public void setObject(String parameterName, Object x) throws SQLException { setNamed(parameterName, x); }
	/**
	 * The value goes through the inherited convert with the target SQL type before it is stored.
	 * The overload that also takes a scale ignores the scale.
	 */
	@Override public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException { setNamed(parameterName, convert(x, targetSqlType)); }
	@Override public void setObject(String parameterName, Object x, int targetSqlType, int scale) throws SQLException { setNamed(parameterName, convert(x, targetSqlType)); }
	/**
	 * The length is ignored; both length overloads hand the whole stream to the overload without a
	 * length.
	 */
	@Override public void setAsciiStream(String parameterName, InputStream x, int length) throws SQLException { setAsciiStream(parameterName, x); }
	@Override public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException { setAsciiStream(parameterName, x); }
	/**
	 * The stream is read to the end into bytes, and a null result stays null. The bytes are then
	 * decoded as US-ASCII, which turns any byte above 0x7F into the Unicode replacement character.
	 */
	@Override public void setAsciiStream(String parameterName, InputStream x) throws SQLException { byte[] b = readBytes(x); setNamed(parameterName, b == null ? null : new String(b, StandardCharsets.US_ASCII)); }
	/**
	 * Binary streams are read fully into a byte array, whatever length is given. The arguments are
	 * evaluated before setNamed is called, so the stream has already been consumed when the closed
	 * check runs.
	 */
	@Override public void setBinaryStream(String parameterName, InputStream x, int length) throws SQLException { setNamed(parameterName, readBytes(x)); }
	@Override public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException { setNamed(parameterName, readBytes(x)); }
	@Override public void setBinaryStream(String parameterName, InputStream x) throws SQLException { setNamed(parameterName, readBytes(x)); }
	/**
	 * Character streams are read fully into text through the inherited readText; the length
	 * argument plays no part.
	 */
	@Override public void setCharacterStream(String parameterName, Reader reader, int length) throws SQLException { setNamed(parameterName, readText(reader)); }
	@Override public void setCharacterStream(String parameterName, Reader reader, long length) throws SQLException { setNamed(parameterName, readText(reader)); }
	@Override public void setCharacterStream(String parameterName, Reader reader) throws SQLException { setNamed(parameterName, readText(reader)); }
	@Override public void setNCharacterStream(String parameterName, Reader value, long length) throws SQLException { setNamed(parameterName, readText(value)); }
	@Override public void setNCharacterStream(String parameterName, Reader value) throws SQLException { setNamed(parameterName, readText(value)); }
	/**
	 * A Blob is copied whole into a byte array, from position 1 because JDBC LOB positions start
	 * at 1. A null Blob stores null.
	 */
	@Override public void setBlob(String parameterName, Blob x) throws SQLException { setNamed(parameterName, x == null ? null : x.getBytes(1, (int) x.length())); }
	@Override public void setBlob(String parameterName, InputStream inputStream, long length) throws SQLException { setNamed(parameterName, readBytes(inputStream)); }
	@Override public void setBlob(String parameterName, InputStream inputStream) throws SQLException { setNamed(parameterName, readBytes(inputStream)); }
	/**
	 * A Clob is copied whole into a String through getSubString, again from position 1. A null
	 * Clob stores null.
	 */
	@Override public void setClob(String parameterName, Clob x) throws SQLException { setNamed(parameterName, x == null ? null : x.getSubString(1, (int) x.length())); }
	@Override public void setClob(String parameterName, Reader reader, long length) throws SQLException { setNamed(parameterName, readText(reader)); }
	@Override public void setClob(String parameterName, Reader reader) throws SQLException { setNamed(parameterName, readText(reader)); }
	/**
	 * NClob extends Clob, so this passes straight to setClob(String, Clob) and is copied the same
	 * way.
	 */
	@Override public void setNClob(String parameterName, NClob value) throws SQLException { setClob(parameterName, value); }
	@Override public void setNClob(String parameterName, Reader reader, long length) throws SQLException { setNamed(parameterName, readText(reader)); }
	@Override public void setNClob(String parameterName, Reader reader) throws SQLException { setNamed(parameterName, readText(reader)); }
	/**
	 * Row ids are rejected outright and nothing is stored; SQLXML below is handled the same way.
	 */
	@Override public void setRowId(String parameterName, RowId x) throws SQLException { throw new SQLFeatureNotSupportedException("Row ids are not supported."); }
	@Override public void setSQLXML(String parameterName, SQLXML xmlObject) throws SQLException { throw new SQLFeatureNotSupportedException("SQLXML is not supported."); }
}
