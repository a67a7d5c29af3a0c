package BribeBex;

/**
 * A connection's context, minimal: only the logger that PageBuffer writes to. The connection
 * chain's fuller context class replaces this one.
 */
public class ConnectionContext {
    private final EventLogger logger;

    public ConnectionContext(EventLogger logger) {
        this.logger = logger;
    }

    public EventLogger getLogger() {
        return logger;
    }
}
