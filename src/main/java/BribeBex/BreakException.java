package BribeBex;

/**
 * Thrown to leave the current pass of an enclosing loop tag.
 */
public class BreakException extends DriverException {
    public BreakException(String tag, String message) {
        // tag and message go unchanged to DriverException.
        super(tag, message);
    }
}
