package BribeBex;

/**
 * Where a script's input feed comes from; load reads it into the context's input items.
 */
public interface FeedSource {
    void load(ExecContext context, boolean refresh) throws DriverException;
}
