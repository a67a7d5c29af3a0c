package BribeBex;

/** A reusable row buffer, queued as a page once filled. */
public interface Row extends Page {
    /** Clears the values so the row can be filled again. */
    void reset();
}
