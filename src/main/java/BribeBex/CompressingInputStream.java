package BribeBex;

/**
 * The output is produced lazily as a state sequence: header, optional name, compressed chunks from
 * the source, trailer, then end of stream.
 */
public class CompressingInputStream extends java.io.InputStream {

    private java.io.InputStream source = null;
    private byte[] chunk = new byte[0];
    private int chunkLength;  // chunk contains chunk_length data
    private int chunkPos = 0; // position where next data will be read from
    private byte[] header = null;
    private byte[] trailer = null;
    private int state = 0;
    private String name = "";
    private DeflateEngine compressor = null;
    private ProgressListener listener = null;

    /**
     * Creates a new compressing input stream which wraps the specified source
     * and compresses on-the-fly.
     *
     * @param source   the source to read from.
     * @param name     the name of the cms data, pass empty string if not required.
     * @param listener receives progress messages, may be null.
     */
    CompressingInputStream(java.io.InputStream source, String name, ProgressListener listener) {
        this.source = source;
        this.name = name;
        this.listener = listener;

        // Encode the CMS compressed-data structure with empty content; the bytes
        // before the split index form the header and the rest form the trailer
        // that surround the compressed chunks.

        ContentInfo contentObject = new ContentInfo();
        contentObject.algorithm.algorithmId.id = "1.2.840.113549.1.9.16.3.8";
        contentObject.algorithm.parameters.setPresent(false);

        DerOctetString compressedData = new DerOctetString();
        contentObject.encapsulated.content.value = compressedData;
        contentObject.encapsulated.contentType.id = "1.2.840.113549.1.7.1";

        AlgorithmBuilder builder = new AlgorithmBuilder();
        builder.content.value = contentObject;
        builder.contentType.id = "1.2.840.113549.1.9.16.1.9";

        EncodedBlock encoder = builder.encode();
        this.header = Settings.copyRange(encoder.data, 0, encoder.splitIndex);
        // The header and trailer come from a single encoding of the empty structure, so splitting
        // it at one index yields two matching halves.
        this.trailer = Settings.copyRange(encoder.data, encoder.splitIndex, encoder.data.length - encoder.splitIndex);
        this.compressor = new DeflateEngine();
    }

    /**
     * Reads a single byte from the stream.
     */
    @Override
    public int read() throws java.io.IOException {
        // The loop is needed because fillChunk can return an empty chunk, for example when the
        // compressor gives no output yet; it repeats until data arrives or the end is reached.
        while (chunkPos >= chunkLength) {
            fillChunk();
            // A chunkLength of -1 marks the end; only state 4 sets it.
            if (chunkLength < 0) {
                return -1;
            }
        }
        return chunk[chunkPos++] & 0xFF;
    }

    @Override
    public int read(byte[] b) throws java.io.IOException {
        return read(b, 0, b.length);
    }

    /**
     * Reads up to dataLength bytes into b, starting at offset.
     */
    @Override
    public int read(byte[] b, int offset, int dataLength) throws java.io.IOException {
        int copied = 0;
        while (copied < dataLength) {
            if (chunkPos >= chunkLength) {
                fillChunk();
            }

            // At the end of stream, bytes already copied are returned first; -1 comes only on a
            // read that copies nothing.
            if (chunkLength < 0) {
                // eof, no more data
                if (copied == 0) {
                    return -1;
                }
                break;
            }

            int num = Math.min(dataLength - copied, chunkLength - chunkPos);
            System.arraycopy(chunk, chunkPos, b, offset + copied, num);

            // advance the read position
            copied += num;
            chunkPos += num;
        }

        return copied;
    }

    /**
     * Returns the number of available bytes.
     */
    @Override
    public int available() throws java.io.IOException {
        // This counts uncompressed source bytes, so it is only a rough hint; once the end is
        // reached it can be negative, and it is then held to 0.
        int result = (chunkLength - chunkPos) + source.available();

        return result > 0 ? result : 0;
    }

    /**
     * Closes the input stream and the source.
     */
    @Override
    public void close() throws java.io.IOException {
        source.close();
    }

    /**
     * Fills the chunk with more data.
     */
    private void fillChunk() throws java.io.IOException {
        // initialize variables every time
        chunkPos = 0;
        chunkLength = 0;

        switch (state) {
            // output header
            case 0:
                // create a copy of the header
                chunk = Settings.copyOf(header);
                chunkLength = chunk.length;
                // store name in compressor, or skip it
                if (name.length() > 0) {
                    state = 1;
                } else {
                    state = 2;
                }
                break;
            // //////////////////////////////////////////////////////////
            // compress name
            case 1:
                // goto next state
                state = 2;
                byte[] nameBytes = Settings.toBytes(name);
                byte[] compNameBytes = compressor.compress(nameBytes);
                if (compNameBytes.length > 0) {
                    // The six extra bytes fit the largest prefix: one tag byte, one
                    // length-of-length byte and up to four length bytes.
                    chunk = new byte[compNameBytes.length + 6];
                    int offset = writeLengthPrefix(chunk, compNameBytes.length);
                    System.arraycopy(compNameBytes, 0, chunk, offset, compNameBytes.length);
                    chunkLength = compNameBytes.length + offset;
                }
                break;
            // //////////////////////////////////////////////////////////
            // read the data from the source stream
            // and compress them
            // //////////////////////////////////////////////////////////
            case 2:
                // Each pass reads at most 64 KiB from the source, so one compressed chunk is
                // bounded by what that much input yields.
                byte[] content = new byte[65536];
                int read = source.read(content);
                byte[] result = null;

                if (read > 0) {
                    result = compressor.compress(content, 0, read);
                } else {
                    // A read of zero or -1 is taken as the end of the source; the compressor is
                    // flushed and the trailer comes next.
                    result = compressor.finish();
                    state = 3;
                }

                // If the compressor produces no output, chunkLength stays 0 and the caller asks
                // for the next chunk.
                if (result.length > 0) {
                    chunk = new byte[result.length + 6];
                    int offset = writeLengthPrefix(chunk, result.length);
                    System.arraycopy(result, 0, chunk, offset, result.length);
                    chunkLength = result.length + offset;
                }

                break;
            // //////////////////////////////////////////////////////////
            // Compression is done, write trailer
            // //////////////////////////////////////////////////////////
            case 3:
                chunk = Settings.copyOf(trailer);
                chunkLength = chunk.length;
                state = 4;
                break;
            // //////////////////////////////////////////////////////////
            // Finish up with an empty chunk that marks the end
            // //////////////////////////////////////////////////////////
            case 4:
                chunk = new byte[0];
                // Every later call falls through to the default case and leaves chunkLength at 0,
                // but read and available still see the end through the -1 kept from this call.
                chunkLength = -1;
                logProgress(listener, 1, "Compression complete", "INFO");
            default:
                break;
        }
    }

    private static int writeLengthPrefix(byte[] buffer, int length) {
        int offset = 0;
        // START
        buffer[offset++] = 0x04;
        // CHUNK LENGTH
        if (length < 0x80) {
            buffer[offset++] = (byte) length;
        } else {
            // Otherwise the first length byte is 0x80 plus the count of length bytes, followed by
            // the length high byte first; for example 300 gives 04 82 01 2C.
            int noOfBytes = 0x00;
            for (int i = 0; i < 4; i++) {
                if ((length >>> (i * 0x08)) != 0) {
                    noOfBytes = i + 1;
                }
            }

            buffer[offset++] = (byte) (noOfBytes | 0x80);

            for (int i = noOfBytes; i > 0x00; i--) {
                int pos = ((i * 0x08) - 0x08);
                int byt = (length >>> pos) & 0xFF;
                buffer[offset++] = (byte) byt;
            }
        }
        return offset;
    }

    private static void logProgress(ProgressListener listener, int level, String message, String type) {
        if ((listener != null) && (listener.getLevel() >= level)) {
            if (listener.isEnabled()) {
                listener.log(level, message, type);
            }
        }
    }
}
