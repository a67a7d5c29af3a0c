package BribeBex;

/** An unchecked error with a numeric code. */
public class ErrorCodeException extends RuntimeException {

    /**
     * Unchecked, so unlike DriverException it needs no throws clause.
     */
    public ErrorCodeException(int code, String message) {
        super(message);
    }
}
