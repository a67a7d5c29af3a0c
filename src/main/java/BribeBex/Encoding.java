package BribeBex;

import java.nio.charset.StandardCharsets;

/**
 * Text encoding helpers.
 */
public final class Encoding {
    private Encoding() {
    }

    /** The text as UTF-8 bytes. */
    public static byte[] getBytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /** The code of the character in lower-case hex, padded with zeros to at least width digits. */
    public static String toHex(char c, int width) {
        StringBuilder hex = new StringBuilder(Integer.toHexString(c));
        while (hex.length() < width) {
            hex.insert(0, '0');
        }
        return hex.toString();
    }
}
