package BribeBex;

/** Receives progress messages up to its level, while enabled. */
public interface ProgressListener {
    int getLevel();

    boolean isEnabled();

    /**
     * Meant for messages at or below getLevel, and only while isEnabled is true.
     */
    void log(int level, String message, String type);
}
