package BribeBex;

/** Receives an OAuth client's log lines. */
public interface LogListener {
    /**
     * Like onLog, but with a tag as well as the level and message.
     */
    void onLogWithTag(int level, String tag, String message);

    void onLog(int level, String message);

    void onDebug(String message);
}
