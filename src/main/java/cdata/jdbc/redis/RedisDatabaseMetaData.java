/*
 * Supplies the Redis-specific driver and product names and version numbers, leaving the other
 * DatabaseMetaData answers to BaseDatabaseMetaData on the given session.
 */
package cdata.jdbc.redis;

import BribeBex.ConnectionSession;
import BribeBex.BaseDatabaseMetaData;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;

public class RedisDatabaseMetaData extends BaseDatabaseMetaData implements DatabaseMetaData {
	public RedisDatabaseMetaData(ConnectionSession connection) { super(connection); }

	@Override
	public String getDriverName() throws SQLException {
		return "Exemplar JDBC Driver for Redis 2026";
	}
	@Override
	public String getDatabaseProductName() throws SQLException {
		return "Redis";
	}
	@Override
	public String getDatabaseProductVersion() throws SQLException {
		return "26.0.9655";
	}
	/**
	 * These values match the major and minor parts of the getDriverVersion string.
	 */
	@Override
	public int getDriverMajorVersion() {
		return 26;
	}
	@Override
	public int getDriverMinorVersion() {
		return 0;
	}
	@Override
	public String getDriverVersion() throws SQLException {
		return "26.0.9655.0";
	}
}
