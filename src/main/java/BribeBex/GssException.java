package BribeBex;

/** An error of a GSSAPI step, carrying the exception that caused it. */
public class GssException extends RuntimeException {
    public GssException(Exception cause) {
        // Takes the cause's message; a null cause throws NullPointerException here.
        super(cause.getMessage(), cause);
    }
}
