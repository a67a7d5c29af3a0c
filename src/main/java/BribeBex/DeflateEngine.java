package BribeBex;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;

/** Compresses data into one zlib stream (RFC 1950), returning whatever output is ready. */
class DeflateEngine {
    private final Deflater deflater = new Deflater();
    private final byte[] buffer = new byte[65536];

    public byte[] compress(byte[] data) {
        return compress(data, 0, data.length);
    }

    public byte[] compress(byte[] data, int offset, int length) {
        // Input the deflater holds back comes out on a later call or on finish, so one call's
        // result may be empty.
        deflater.setInput(data, offset, length);
        return drain();
    }

    /** Ends the stream and returns the rest of the output. */
    public byte[] finish() {
        deflater.finish();
        byte[] rest = drain();
        // This releases the deflater, so the engine cannot be used after finish.
        deflater.end();
        return rest;
    }

    private byte[] drain() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int n;
        while ((n = deflater.deflate(buffer)) > 0) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
