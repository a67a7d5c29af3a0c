package BribeBex;

/**
 * An error in the connection a response is written to or read from.
 */
public class ConnectionException extends DriverException {
    /**
     * The code and message go to DriverException as given.
     */
    public ConnectionException(String code, String message) {
        super(code, message);
    }
}
