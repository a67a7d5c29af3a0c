package BribeBex;

/**
 * The checked exception the driver's layers throw. It carries a source code (such as
 * "rsb:iterator"), and the category and numeric code of the message it was built from.
 */
public class DriverException extends Exception {
    private final String code;
    private final ErrorCategory category;
    private final int errorCode;

    public DriverException(String code, String message) {
        // This uses the core category and code 0, with no cause.
        this(code, message, null, ErrorCategory.CORE, 0);
    }

    /**
     * errorCode is what DriverSQLException reports as its vendor code.
     */
    DriverException(String code, String message, Throwable cause, ErrorCategory category, int errorCode) {
        super(message, cause);
        this.code = code;
        this.category = category;
        this.errorCode = errorCode;
    }

    public String getCode() {
        return code;
    }

    public ErrorCategory getCategory() {
        return category;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** The messages of the causes behind this exception, one a line. */
    public String getDetails() {
        // Each cause adds a "SimpleName: message" line, so an exception without a cause gives an
        // empty string.
        StringBuilder details = new StringBuilder();
        for (Throwable cause = getCause(); cause != null; cause = cause.getCause()) {
            details.append(cause.getClass().getSimpleName()).append(": ").append(cause.getMessage()).append('\n');
        }
        return details.toString();
    }
}
