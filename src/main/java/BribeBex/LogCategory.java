package BribeBex;

/** The kinds of log message. */
public enum LogCategory {
    /** Paged downloads of results. */
    PAGING
}
