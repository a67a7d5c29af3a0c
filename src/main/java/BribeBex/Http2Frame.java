package BribeBex;

/**
 * An HTTP/2 frame (RFC 9113 4.1): the 9-octet header (24-bit payload length, type, flags,
 * 31-bit stream id) and the payload. Subclasses fill the payload (also called the body) before
 * encode() and read it after decode(); serialize() and parse() are the same two steps.
 */
abstract class Http2Frame {
    private int type;
    private int flags;
    private int streamId;
    private int length;
    private int offset;
    private byte[] payload = new byte[0];

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setBody(byte[] body) {
        this.payload = body;
    }

    public byte[] getBody() {
        return payload;
    }

    /** Where the payload starts in the array set as payload or body. */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    /** The payload length from the frame header. */
    public int getLength() {
        return length;
    }

    /**
     * This is the same value as getLength(), set by the last encode() or decode().
     */
    public int getPayloadLength() {
        return length;
    }

    /** The frame header followed by the payload. */
    public byte[] encode() {
        // The length counts only the bytes from offset on; a 100-byte array with offset 4 gives
        // 96.
        length = payload.length - offset;
        FrameBuffer out = new FrameBuffer();
        // These three bytes carry the length big-endian, so 300 is written as 00 01 2C; lengths of
        // 2^24 and up do not fit.
        out.writeUnsignedByte(length >>> 16);
        out.writeUnsignedByte(length >>> 8);
        out.writeUnsignedByte(length);
        out.writeUnsignedByte(type);
        out.writeUnsignedByte(flags);
        // The top bit of the stream id is reserved, so it is always sent as zero.
        out.writeInt(streamId & 0x7fffffff);
        out.writeBytes(payload, offset, length);
        return out.toByteArray();
    }

    /** Reads the frame header and the payload it announces. */
    public void decode(byte[] frame) {
        FrameBuffer in = new FrameBuffer(frame);
        // Each byte is masked with 0xff because Java bytes are signed.
        length = ((in.readByte() & 0xff) << 16) | ((in.readByte() & 0xff) << 8) | (in.readByte() & 0xff);
        type = in.readByte() & 0xff;
        flags = in.readByte() & 0xff;
        streamId = in.readInt() & 0x7fffffff;
        payload = in.readBytes(length);
        // After decode the payload is its own array, so it starts at 0.
        offset = 0;
    }

    public byte[] serialize() {
        return encode();
    }

    public void parse(byte[] frame) {
        decode(frame);
    }
}
