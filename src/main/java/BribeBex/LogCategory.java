package BribeBex;

/** The kinds of log message. */
public enum LogCategory {
    /** Paged downloads of results. */
    PAGING,
    /** The node group and its nodes. */
    MAIN,
    /** Sockets and the commands sent on them. */
    CONNECTION,
    /** Logging on, and tokens. */
    AUTHENTICATION,
    /** Running queries. */
    EXECUTION,
    /** Tables and columns. */
    METADATA
}
