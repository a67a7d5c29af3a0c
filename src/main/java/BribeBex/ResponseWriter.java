package BribeBex;

/**
 * Writes the items a script answers with to the response, in some format (Atom, JSON, ...).
 */
public interface ResponseWriter {
    /** Called once before the first item. */
    void begin(ExecContext context) throws DriverException;

    /**
     * Called once per item, after begin, in the order the items come.
     */
    void writeEntry(ExecContext context, ResponseContext item) throws DriverException;
}
