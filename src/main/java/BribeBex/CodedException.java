package BribeBex;

/**
 * An unchecked error with a numeric code, thrown by the protocol, archive, socket and OAuth parts
 * (and by DateTime's parser).
 */
public class CodedException extends RuntimeException {
    private final int code;

    public CodedException(int code, String message) {
        super(message);
        this.code = code;
    }

    public CodedException(String message) {
        // 0 is the code when none is given; wrapped errors that carry no code also get it.
        this(0, message);
    }

    /** Wraps a caught error, keeping its code when it has one. */
    public CodedException(Exception cause) {
        super(describe(cause), cause);
        // Only a wrapped CodedException passes on its code; any other cause gives 0.
        this.code = cause instanceof CodedException ? ((CodedException) cause).getCode() : 0;
    }

    public int getCode() {
        return code;
    }

    /** The message of an error, or its type name when it has none. */
    public static String describe(Exception error) {
        // A null message falls back to the class name, e.g. java.lang.NullPointerException, so the
        // text is never null.
        return error.getMessage() != null ? error.getMessage() : error.getClass().getName();
    }
}
