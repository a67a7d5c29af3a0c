package BribeBex;

import java.util.Arrays;

/** One encoded ASN.1 element kept as its DER bytes: read from a buffer, written back as read. */
class EncodedHeader {
    /**
     * This stays empty until readHeader, so encode writes nothing before it.
     */
    private byte[] encoded = new byte[0];

    public void encode(FrameBuffer sink) {
        sink.write(encoded);
    }

    /** Reads the element at index; returns the index after it. */
    public int readHeader(byte[] source, int index) {
        int end = elementEnd(source, index);
        encoded = Arrays.copyOfRange(source, index, end);
        return end;
    }

    /** The index after the DER element (one-byte tag, definite length) that starts at index. */
    static int elementEnd(byte[] source, int index) {
        int first = source[index + 1] & 0xff;
        int start = index + 2;
        int length = first;
        // Short form is below 0x80; otherwise the low seven bits count the length bytes. For 30 82
        // 01 00 the length is 256, so the element ends at index+260.
        if (first >= 0x80) {
            length = 0;
            for (int i = 0; i < (first & 0x7f); i++) length = (length << 8) | (source[start++] & 0xff);
        }
        if (start + length > source.length) throw new CodedException(1, "ASN.1 element runs past the end of the data.");
        return start + length;
    }
}
