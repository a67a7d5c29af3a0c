package BribeBex;

/**
 * Writes an exception as text for an error message: its message, then the messages of its causes.
 */
public final class ErrorFormatter {
    private ErrorFormatter() {
    }

    public static String describe(Throwable error) {
        StringBuilder text = new StringBuilder();
        // A cause chain gives "a Caused by: b", and a null message shows the class name.
        for (Throwable t = error; t != null; t = t.getCause()) {
            if (text.length() > 0) {
                text.append(" Caused by: ");
            }
            text.append(t.getMessage() != null ? t.getMessage() : t.getClass().getName());
            // Stops at a cause that refers to the throwable itself.
            if (t.getCause() == t) {
                break;
            }
        }
        return text.toString();
    }
}
