package BribeBex;

/** Takes a connection's log messages: a level (higher is more verbose), a category and text. */
public interface EventLogger {
    void log(int level, LogCategory category, String message);
}
