package BribeBex;

/**
 * Thrown to leave the running script block; loop tags stop their enumeration on it.
 */
public class ReturnException extends DriverException {
    /**
     * Passes the tag and message to DriverException unchanged.
     */
    public ReturnException(String tag, String message) {
        super(tag, message);
    }
}
