package BribeBex;

import java.nio.charset.StandardCharsets;

/**
 * Decodes UTF-8 text.
 */
public final class TextCodec {
    private TextCodec() {
    }

    public static String decode(byte[] bytes, int offset, int length) {
        return new String(bytes, offset, length, StandardCharsets.UTF_8);
    }
}
