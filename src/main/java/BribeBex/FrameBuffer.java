package BribeBex;

import java.util.Arrays;

/**
 * A growable byte buffer with a read position: frames, records and ASN.1 elements are written
 * into it and parsed out of it. Multi-byte integers are big-endian.
 */
class FrameBuffer {
    private byte[] data;
    private int count;
    private int pos;

    public FrameBuffer() {
        data = new byte[64];
    }

    /** A buffer holding the given bytes, read from the start. */
    public FrameBuffer(byte[] bytes) {
        // A null array reads as empty; other arrays are used without copying, so later changes to
        // them show through.
        data = bytes == null ? new byte[0] : bytes;
        count = data.length;
    }

    private void ensure(int extra) {
        // Grows to at least double, so many small writes copy rarely; e.g. a full 64-byte buffer
        // plus 1 becomes 128. The count + extra floor covers an empty array, where doubling gives
        // 0.
        if (count + extra > data.length) data = Arrays.copyOf(data, Math.max(data.length * 2, count + extra));
    }

    public void writeByte(byte value) {
        ensure(1);
        data[count++] = value;
    }

    public void writeUnsignedByte(int value) {
        writeByte((byte) value);
    }

    public void writeInt(int value) {
        // Big-endian: the shift of 24 goes first, so 0x01020304 writes 01 02 03 04.
        for (int shift = 24; shift >= 0; shift -= 8) writeByte((byte) (value >>> shift));
    }

    public void writeBytes(byte[] bytes) {
        if (bytes != null) writeBytes(bytes, 0, bytes.length);
    }

    public void writeBytes(byte[] bytes, int offset, int length) {
        ensure(length);
        System.arraycopy(bytes, offset, data, count, length);
        count += length;
    }

    public void write(byte[] bytes) {
        writeBytes(bytes);
    }

    /** Writes a QUIC variable-length integer (RFC 9000 16): 1, 2, 4 or 8 bytes. */
    public void writeVarInt(long value) {
        // The top two bits of the first byte give the length: 00 one byte, 01 two, 10 four, 11
        // eight. E.g. 300 is written 41 2C.
        if (value < 0x40) {
            writeByte((byte) value);
        } else if (value < 0x4000) {
            writeByte((byte) (0x40 | (value >>> 8)));
            writeByte((byte) value);
        } else if (value < 0x40000000L) {
            writeInt((int) (0x80000000L | value));
        } else {
            writeInt((int) (0xC0000000L | (value >>> 32)));
            writeInt((int) value);
        }
    }

    /**
     * Turns what was written so far into the contents of one DER element: the tag and the
     * length go in front of it.
     */
    public void writeLength(int tag) {
        // Everything written so far, from the start of the buffer, becomes the contents; the read
        // position does not move.
        byte[] contents = toByteArray();
        count = 0;
        writeByte((byte) tag);
        int length = contents.length;
        if (length < 0x80) {
            writeByte((byte) length);
        } else {
            // Long form: 0x80 plus the count of length bytes, then the length big-endian; e.g. 300
            // gives 82 01 2C.
            int bytes = length > 0xFFFFFF ? 4 : length > 0xFFFF ? 3 : length > 0xFF ? 2 : 1;
            writeByte((byte) (0x80 | bytes));
            for (int shift = (bytes - 1) * 8; shift >= 0; shift -= 8) writeByte((byte) (length >>> shift));
        }
        writeBytes(contents);
    }

    public byte[] toByteArray() {
        return Arrays.copyOf(data, count);
    }

    public byte[] toBytes() {
        return toByteArray();
    }

    public byte readByte() {
        if (pos >= count) throw new CodedException(1, "Read past the end of the buffer.");
        return data[pos++];
    }

    public int readInt() {
        int value = 0;
        for (int i = 0; i < 4; i++) value = (value << 8) | (readByte() & 0xff);
        return value;
    }

    public byte[] readBytes(int length) {
        // Negative lengths and reads past the end fail before anything is copied or the position
        // moves.
        if (length < 0 || pos + length > count) throw new CodedException(1, "Read past the end of the buffer.");
        byte[] result = Arrays.copyOfRange(data, pos, pos + length);
        pos += length;
        return result;
    }

    /** The bytes not read yet. */
    public byte[] readBytes() {
        return readBytes(count - pos);
    }

    public byte[] readRemaining() {
        return readBytes();
    }

    /** Reads a QUIC variable-length integer. */
    public long readVarInt() {
        int first = readByte() & 0xff;
        // The top two bits give the length 1, 2, 4 or 8; the other six bits are the value's high
        // bits.
        int length = 1 << (first >> 6);
        long value = first & 0x3f;
        for (int i = 1; i < length; i++) value = (value << 8) | (readByte() & 0xff);
        return value;
    }

    /** The byte at an absolute position, without moving the read position. */
    public byte peek(int position) {
        // Not checked against the end of the data: a position past it reads leftover bytes or
        // throws.
        return data[position];
    }

    public byte get(int position) {
        return peek(position);
    }

    public int position() {
        return pos;
    }

    public void seek(int position) {
        // Not checked here; the next read checks it against the end of the data.
        pos = position;
    }

    /** The end of the data. */
    public int limit() {
        return count;
    }
}
