package BribeBex;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

/**
 * Reads the bzip2 streams of an archive one at a time: readHeader() starts the next stream,
 * read() gives its data up to its end, and reset() makes ready for the stream after it.
 * I/O errors come out as CodedExceptions.
 */
class Bzip2Reader extends InputStream {
    private final BufferedInputStream source;
    private BZip2CompressorInputStream stream;
    /**
     * The length is only stored and returned here; reading does not use it.
     */
    private long length;

    public Bzip2Reader(InputStream source) {
        this(source, -1);
    }

    /** @param length the compressed length, -1 when unknown */
    public Bzip2Reader(InputStream source, long length) {
        this.source = new BufferedInputStream(source);
        this.length = length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public long getLength() {
        return length;
    }

    /** Whether compressed data is left: the current stream's or the next one's. */
    public boolean hasMoreData() {
        try {
            if (stream != null) return true;
            // One byte is peeked and stepped back over, so the next stream's header stays unread
            // for BZip2CompressorInputStream.
            source.mark(1);
            int next = source.read();
            source.reset();
            return next != -1;
        } catch (IOException e) {
            throw new CodedException(e);
        }
    }

    /** Reads the header of the next stream, if none is started. */
    public void readHeader() {
        if (stream != null) return;
        try {
            // false turns off reading of concatenated streams, so this stream ends at its own end
            // and leaves the source at the next stream.
            stream = new BZip2CompressorInputStream(source, false);
        } catch (IOException e) {
            throw new CodedException(e);
        }
    }

    /**
     * Readies the reader for the next stream, which starts by itself once the current one has
     * been read to its end; with readHeader set, its header is read now.
     */
    public void reset(boolean readHeader) {
        // Without readHeader nothing happens here; the next read starts the following stream.
        if (readHeader) readHeader();
    }

    @Override
    public int read() {
        byte[] one = new byte[1];
        // Masking gives 0 to 255, so a 0xFF byte is not mistaken for -1, the end marker.
        return read(one, 0, 1) == -1 ? -1 : one[0] & 0xff;
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        if (stream == null) {
            // A read with no started stream starts the next one, and -1 comes only when the source
            // is empty.
            if (!hasMoreData()) return -1;
            readHeader();
        }
        try {
            int read = stream.read(buffer, offset, count);
            // Each stream's end returns -1 once; clearing the stream lets the next read or
            // readHeader start the stream after it.
            if (read == -1) stream = null;
            return read;
        } catch (IOException e) {
            throw new CodedException(e);
        }
    }

    @Override
    public void close() {
        try {
            // This closes the underlying source, which ends every stream still unread.
            source.close();
        } catch (IOException e) {
            throw new CodedException(e);
        }
    }
}
