package BribeBex;

/**
 * Watches the work of a data-access adapter: told the messages the adapter reports.
 */
public interface Monitor {
    /**
     * Called once for each message the adapter reports.
     */
    void report(String message);
}
