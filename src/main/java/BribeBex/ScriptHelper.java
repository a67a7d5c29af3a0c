package BribeBex;

/**
 * Checks on script text.
 */
public final class ScriptHelper {
    /**
     * Static checks only; no instances.
     */
    private ScriptHelper() {
    }

    /**
     * Fails on characters that XML 1.0 does not allow in text, since element bodies are written
     * back into script documents.
     */
    public static void check(String text) throws ScriptException {
        // Null text has nothing to check and passes.
        if (text == null) {
            return;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Allowed are tab, newline, carriage return and everything from U+0020 up, except
            // U+FFFE and U+FFFF.
            if (c < 0x20 && c != '\t' && c != '\n' && c != '\r' || c == 0xFFFE || c == 0xFFFF) {
                throw new ScriptException("script", "The script text holds the character U+"
                        + String.format("%04X", (int) c) + ", which is not allowed in a script.", null);
            }
        }
    }
}
