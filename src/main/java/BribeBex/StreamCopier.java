package BribeBex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Copies a stream to another. */
final class StreamCopier {
    private StreamCopier() {
    }

    /**
     * Copies all of the input to the output and returns the byte count.
     *
     * @param options the connection's options (the copy needs none of them)
     * @param expected the expected byte count, 0 when unknown (only a hint)
     */
    public static long copy(InputStream in, OutputStream out, ConnectionOptions options, long expected) throws IOException {
        // Copies to end of input and closes neither stream. The expected count does not limit the
        // copy.
        return in.transferTo(out);
    }
}
