package BribeBex;

/** An unchecked error with a numeric code. */
public class ErrorCodeException extends RuntimeException {
    private final int code;

    public ErrorCodeException(int code, String message) {
        super(message);
        this.code = code;
    }
}
