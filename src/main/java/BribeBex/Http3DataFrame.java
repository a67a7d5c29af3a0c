package BribeBex;

class Http3DataFrame extends Http3Frame {
    public Http3DataFrame() {
        // Frame type 0 is DATA in HTTP/3.
        type = 0x00L; // DATA
    }

    /**
     * Get the payload of DATA Frame.
     * @return The payload of DATA Frame.
     */
    public byte[] getPayload() {
        return payload;
    }

    /**
     * Set the payload of the DATA frame.
     * @param payload The payload for this frame.
     */
    public void setPayload(byte[] payload) {
        writePayload(payload);
    }

    /**
     * Create a String representation of this DATA frame.
     * @return String representation of this DATA frame.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[Http3.Data]");
        // This throws a NullPointerException if no payload has been set.
        sb.append(" Length(" + payload.length+ ")");
        sb.append(", Payload(" + Settings.toHex(payload)+ ")");
        return sb.toString();
    }
}
