package BribeBex;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.CRC32;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Reads a gzip file (RFC 1952) entry by entry: each member's header gives the entry's name and
 * comment, and read() gives its inflated data up to the member's end. After verify(), the
 * member's trailer (CRC-32 and size) is checked at its end.
 */
class GzipEntryStream extends InputStream {
    /**
     * The pushback room equals the input buffer, so all bytes the inflater left unused at a
     * member's end can be given back.
     */
    private final PushbackInputStream in;
    /**
     * Inflater(true) reads raw deflate data, so this class reads the gzip header and trailer
     * itself.
     */
    private final Inflater inflater = new Inflater(true);
    private final CRC32 crc = new CRC32();
    private final byte[] input = new byte[8192];
    private int inputLength;
    private boolean closeUnderlying = true;
    private boolean inEntry;
    private boolean finished;
    private boolean verifying;
    private String fileNameEncoding = "ISO-8859-1";
    private byte[] rawName = new byte[0];
    private byte[] rawComment = new byte[0];
    private long bytesRead;
    private long totalSize;
    private long entrySize = -1;

    /** Reads the header of the first entry. */
    public GzipEntryStream(InputStream source) throws IOException {
        in = new PushbackInputStream(source, input.length);
        // An empty source is not an error: the stream is then finished with no entry.
        readHeader();
    }

    private void readHeader() throws IOException {
        int id1 = in.read();
        // End of input where a header would start ends the archive; this is the only normal end.
        if (id1 == -1) {
            finished = true;
            return;
        }
        int id2 = in.read();
        int method = in.read();
        int flags = in.read();
        // Only deflate, method 8, is accepted; a -1 from an early end also fails here.
        if (id1 != 0x1f || id2 != 0x8b || method != 8) throw new IOException("Not in gzip format.");
        skip(6); // modification time, extra flags, operating system
        // The extra field: a two-byte little-endian length, then that many bytes are skipped.
        if ((flags & 0x04) != 0) skip(readByte() | (readByte() << 8));
        // Name and comment stay raw bytes and are decoded only when asked for, with the encoding
        // set at that time.
        rawName = (flags & 0x08) != 0 ? readZeroTerminated() : new byte[0];
        rawComment = (flags & 0x10) != 0 ? readZeroTerminated() : new byte[0];
        // The header CRC is skipped, not checked, even when verifying.
        if ((flags & 0x02) != 0) skip(2); // header CRC
        // Each member starts a fresh inflater and CRC; totalSize is not reset and counts all
        // members.
        inflater.reset();
        crc.reset();
        bytesRead = 0;
        entrySize = -1;
        inEntry = true;
    }

    private int readByte() throws IOException {
        int b = in.read();
        if (b == -1) throw new EOFException("Unexpected end of gzip data.");
        return b;
    }

    private void skip(int count) throws IOException {
        for (int i = 0; i < count; i++) readByte();
    }

    private byte[] readZeroTerminated() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Ends at the zero byte, which is not kept; end of input before it fails.
        for (int b; (b = readByte()) != 0; ) bytes.write(b);
        return bytes.toByteArray();
    }

    @Override
    public int read() throws IOException {
        // A one-byte read goes through the block read, so the CRC and the counts stay right.
        byte[] one = new byte[1];
        return read(one, 0, 1) == -1 ? -1 : one[0] & 0xff;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        // Between entries and after the last, reads return -1 until hasNextEntry opens the next
        // one.
        if (!inEntry) return -1;
        while (true) {
            int n;
            try {
                n = inflater.inflate(buffer, offset, length);
            } catch (DataFormatException e) {
                throw new IOException("Corrupt gzip data: " + e.getMessage(), e);
            }
            // Only inflated bytes are counted and hashed.
            if (n > 0) {
                crc.update(buffer, offset, n);
                bytesRead += n;
                totalSize += n;
                return n;
            }
            // Nothing produced and the inflater finished means the member's end; its trailer is
            // read at once.
            if (inflater.finished()) {
                endEntry();
                return -1;
            }
            if (inflater.needsDictionary()) throw new IOException("Corrupt gzip data: a dictionary is asked for.");
            // Input is refilled only when the inflater gave nothing and is not finished.
            inputLength = in.read(input, 0, input.length);
            if (inputLength == -1) throw new EOFException("Unexpected end of gzip data.");
            inflater.setInput(input, 0, inputLength);
        }
    }

    /** Gives back the bytes the inflater did not use, and reads the member's trailer. */
    private void endEntry() throws IOException {
        int remaining = inflater.getRemaining();
        // Bytes past the deflate end belong to the trailer or the next member, so they go back to
        // the stream.
        if (remaining > 0) in.unread(input, inputLength - remaining, remaining);
        long storedCrc = 0;
        long storedSize = 0;
        // Trailer fields are little-endian: the CRC-32, then the size.
        for (int i = 0; i < 4; i++) storedCrc |= (long) readByte() << (8 * i);
        for (int i = 0; i < 4; i++) storedSize |= (long) readByte() << (8 * i);
        // The trailer is always read, so the next header lines up; it is compared only when
        // verifying.
        inEntry = false;
        entrySize = storedSize;
        // The size is compared modulo 2^32, as the trailer stores it; e.g. 4294967297 bytes match
        // a stored 1.
        if (verifying && (storedCrc != crc.getValue() || storedSize != (bytesRead & 0xffffffffL))) {
            throw new IOException("The gzip entry is corrupt: its CRC or size does not match its data.");
        }
    }

    public void setCloseUnderlying(boolean value) {
        closeUnderlying = value;
    }

    /** Whether the archive has been read to its end. */
    public boolean isFinished() {
        return finished;
    }

    /** Whether an entry is open or another follows; reads the next entry's header if so. */
    public boolean hasNextEntry() {
        if (inEntry) return true;
        if (finished) return false;
        try {
            readHeader();
        } catch (IOException e) {
            // hasNextEntry declares no IOException, so header errors come out as CodedException.
            throw new CodedException(e);
        }
        return inEntry;
    }

    /** Reads the current entry to its end. */
    public void finishEntry() throws IOException {
        byte[] buffer = new byte[8192];
        while (read(buffer, 0, buffer.length) != -1) {
        }
    }

    /** Reads past all that is left of the archive. */
    public void skipRemaining() throws IOException {
        finishEntry();
        // The bytes after the entry are thrown away without looking for further headers.
        while (in.read(input) != -1) {
        }
        finished = true;
    }

    /** Checks each entry's CRC and size against its data when the entry ends. */
    public void verify() {
        // Entries that ended before this call are not checked.
        verifying = true;
    }

    /** The inflated bytes read from all entries. */
    public long getTotalSize() {
        return totalSize;
    }

    /** The inflated bytes read from the current entry. */
    public long getBytesRead() {
        return bytesRead;
    }

    /** The size of the last entry read to its end, -1 while it is not known. */
    public long getEntrySize() {
        return entrySize;
    }

    public void setFileNameEncoding(String encoding) {
        fileNameEncoding = encoding;
    }

    public String getComment() throws UnsupportedEncodingException {
        return new String(rawComment, fileNameEncoding);
    }

    public String getFileName() throws UnsupportedEncodingException {
        return new String(rawName, fileNameEncoding);
    }

    @Override
    public void close() throws IOException {
        // The inflater is ended even when the source is left open.
        inflater.end();
        if (closeUnderlying) in.close();
    }
}
