package BribeBex;

/** Reports an error that is handled where it happens, so it is only logged. */
final class ErrorReporter {
    private static final System.Logger LOG = System.getLogger(ErrorReporter.class.getName());

    private ErrorReporter() {
    }

    public static void report(Exception error) {
        // Logged at WARNING with the stack trace; nothing is rethrown.
        LOG.log(System.Logger.Level.WARNING, "Handled error: " + CodedException.describe(error), error);
    }
}
