package BribeBex;

import java.net.ProtocolException;

/**
 * An ASN.1 element under a tag: writes itself as DER, and reads itself from encoded bytes.
 */
abstract class EncoderBase {
    protected int tag;

    public abstract void write(FrameBuffer sink) throws ProtocolException;

    /** Reads the element's parts starting at index; returns the index after them. */
    protected abstract int readLength(byte[] source, int index);

    /** Passes over the element (tag, length, contents) at index; returns the index after it. */
    protected int readBody(byte[] source, int index) {
        // At or past the end there is nothing to skip, so index comes back unchanged.
        return index < source.length ? EncodedHeader.elementEnd(source, index) : index;
    }
}
