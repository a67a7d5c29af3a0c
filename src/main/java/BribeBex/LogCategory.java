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
    METADATA,
    /** Jobs on the tables of a cache or destination database. */
    TABLE;

    /** The category for lines about the named source; a category does not carry the name. */
    public LogCategory forSource(String source) {
        // Returns this category unchanged, so the source name never reaches LogModules filtering
        // or the written line.
        return this;
    }
}
