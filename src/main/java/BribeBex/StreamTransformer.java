package BribeBex;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * The deflate transform of an FTP data channel in MODE Z: each chunk sent is deflated and
 * flushed, and each chunk received is inflated, in one zlib stream per direction.
 */
class StreamTransformer {
    private Deflater deflater;
    private Inflater inflater;
    private byte[] buffer;

    /** Starts both streams, with the given working buffer size. */
    public void init(int bufferSize) {
        deflater = new Deflater();
        inflater = new Inflater();
        // At least 512 bytes, so a zero or tiny size still leaves room for output.
        buffer = new byte[Math.max(bufferSize, 512)];
    }

    public byte[] encode(byte[] data, int offset, int length) {
        deflater.setInput(data, offset, length);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int n;
        while ((n = deflater.deflate(buffer, 0, buffer.length, Deflater.SYNC_FLUSH)) > 0) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    public byte[] decode(byte[] data, int offset, int length) {
        inflater.setInput(data, offset, length);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            int n;
            while ((n = inflater.inflate(buffer)) > 0) out.write(buffer, 0, n);
        } catch (DataFormatException e) {
            // A corrupt stream fails as an unchecked CodedException carrying the zlib message.
            throw new CodedException(1, "Corrupt MODE Z data: " + e.getMessage());
        }
        return out.toByteArray();
    }

    public void end() {
        // Frees the native zlib memory, after which neither stream can be used.
        deflater.end();
        inflater.end();
    }
}
