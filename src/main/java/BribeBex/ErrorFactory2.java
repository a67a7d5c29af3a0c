/*
 * Converts throwables into the DriverException the driver throws. A DriverException passes through
 * as is. A MessageException keeps its category and code and uses the category name as source.
 * Anything else becomes CORE with code 0, and the original is kept as the cause. wrap and
 * toException both go through create.
 */
package BribeBex;

/**
 * Turns messages and caught exceptions into the DriverException that the driver throws.
 */
public final class ErrorFactory2 {
    private ErrorFactory2() {
    }

    public static DriverException create(Throwable error) {
        if (error instanceof DriverException) return (DriverException) error;
        if (error instanceof MessageException) {
            MessageException message = (MessageException) error;
            return new DriverException(message.getCategory().name(), message.getMessage(), null,
                    message.getCategory(), message.getCode());
        }
        // An error without a message falls back to its toString.
        String message = error.getMessage() != null ? error.getMessage() : error.toString();
        return new DriverException(ErrorCategory.CORE.name(), message, error, ErrorCategory.CORE, 0);
    }

    public static DriverException wrap(Throwable error) {
        return create(error);
    }

    public static DriverException toException(MessageException message) {
        return create(message);
    }

    /** An error of the connection to the server. */
    public static DriverException connectionError(MessageException message) {
        // Uses the source "connection" instead of the category name, with no cause.
        return new DriverException("connection", message.getMessage(), null, message.getCategory(), message.getCode());
    }
}
