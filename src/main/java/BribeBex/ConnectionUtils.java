package BribeBex;

import java.sql.SQLException;

/**
 * Builds the SQLExceptions that the public classes throw; each is a DriverSQLException.
 */
public final class ConnectionUtils {
    private ConnectionUtils() {
    }

    public static SQLException createException(String message) {
        return new DriverSQLException(message, null);
    }

    /** The exception as the driver's SQLException, keeping the records of its cause chain. */
    public static SQLException toSQLException(Exception error) {
        if (error instanceof SQLException) return (SQLException) error;
        return new DriverSQLException(error.getMessage() != null ? error.getMessage() : error.toString(), error);
    }
}
