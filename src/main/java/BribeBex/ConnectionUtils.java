package BribeBex;

import java.sql.SQLException;

/**
 * Builds the SQLExceptions that the public classes throw; each is a DriverSQLException.
 */
public final class ConnectionUtils {
    private ConnectionUtils() {
    }

    public static SQLException createException(String message) {
        // No cause; the message stands alone.
        return new DriverSQLException(message, null);
    }

    /** The exception as the driver's SQLException, keeping the records of its cause chain. */
    public static SQLException toSQLException(Exception error) {
        // An SQLException is returned as it is, without wrapping.
        if (error instanceof SQLException) return (SQLException) error;
        // A null message falls back to toString, so the SQLException always has text.
        return new DriverSQLException(error.getMessage() != null ? error.getMessage() : error.toString(), error);
    }

    /** The session of one of the driver's connections, or null for another connection. */
    public static Object unwrapConnection(java.sql.Connection connection) throws SQLException {
        if (connection instanceof BaseConnection) return ((BaseConnection) connection).getImpl();
        // Covers wrappers around the driver's connection that report it through isWrapperFor.
        if (connection != null && connection.isWrapperFor(BaseConnection.class)) {
            return connection.unwrap(BaseConnection.class).getImpl();
        }
        return null;
    }
}
