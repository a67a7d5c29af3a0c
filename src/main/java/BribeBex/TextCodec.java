package BribeBex;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Turns bytes into text: statically as UTF-8, or in the character set of a channel.
 */
public class TextCodec {
    private final Charset charset;

    public TextCodec(Charset charset) {
        this.charset = charset;
    }

    /**
     * Always UTF-8, whatever charset an instance holds; malformed bytes become replacement
     * characters.
     */
    public static String decode(byte[] bytes, int offset, int length) {
        return new String(bytes, offset, length, StandardCharsets.UTF_8);
    }

    public String decode(byte[] data) {
        return new String(data, charset);
    }
}
