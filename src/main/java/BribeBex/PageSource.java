package BribeBex;

/** Hands out pages of rows to a consumer and takes rows back for reuse. */
public interface PageSource {
    /** The next page, waiting up to timeout ms (0: no wait, below 0: no limit); null when none came. */
    Page awaitPage(int timeout) throws DriverException;

    boolean hasPages() throws DriverException;

    /**
     * Hands a row back so the source can reuse it for a later page.
     */
    void recycle(Row row) throws DriverException;

    void clear() throws DriverException;
}
