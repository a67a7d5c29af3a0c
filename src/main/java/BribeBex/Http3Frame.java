package BribeBex;

/**
 * An HTTP/3 frame (RFC 9114 7.1): type and payload length as QUIC variable-length integers,
 * then the payload. Subclasses build the payload in writePayload() and read it in readPayload().
 */
abstract class Http3Frame {
    protected long type;
    protected byte[] payload = new byte[0];

    /** Builds the payload from the frame's fields; the base frame keeps the payload as set. */
    protected void writePayload() {
    }

    /** Reads the frame's fields from the payload; the base frame has none. */
    protected void readPayload() {
    }

    /**
     * This does the same as setPayload, so a writePayload() override can store the bytes it built.
     */
    protected void writePayload(byte[] payload) {
        this.payload = payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

}
