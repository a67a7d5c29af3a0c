package BribeBex;

import java.sql.SQLException;

/**
 * Builds the SQLExceptions that the public classes throw.
 */
public final class ConnectionUtils {
    private ConnectionUtils() {
    }

    public static SQLException createException(String message) {
        return new SQLException(message);
    }
}
