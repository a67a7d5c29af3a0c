package BribeBex;

import java.nio.charset.Charset;

/** Turns bytes received on a channel into text in the channel's character set. */
class TextCodec {
    private final Charset charset;

    public TextCodec(Charset charset) {
        this.charset = charset;
    }

    public String decode(byte[] data) {
        return new String(data, charset);
    }
}
