package BribeBex;

/**
 * Static text and byte helpers.
 */
public final class ByteUtils {
    private ByteUtils() {
    }

    /** True when the text is not null and holds at least one character. */
    public static boolean hasText(String text) {
        // Whitespace-only text counts as text; only null and the empty string do not.
        return text != null && text.length() > 0;
    }
}
