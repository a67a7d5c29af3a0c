package BribeBex;

/**
 * DATA Frame <br>
 * DATA frames convey arbitrary, variable-length sequences of octets associated with a stream.
 *
 */
class DataFrame extends Http2Frame {

    /**
     * [Padded = 0x8] Length in bytes of padding that follows Data.
     */
    private int padLength = 0;
    private byte[] payload = null;

    public void copyPayload(byte[] data, int offset, int length) {
        // payload is always a new array, and it is empty when length is 0.
        this.payload = new byte[length];
        if (length > 0) {
            System.arraycopy(data, offset, payload, 0, length);
        }
    }

    public int getPadLength() {
        return padLength;
    }

    public byte[] getPayload() {
        return payload;
    }

    /**
     * [ENDSTREAM=0x1] indicates this frame would be the last one the endpoint will send for the
     * identified stream.
     */
    public boolean isEndStream() {
        return (getFlags() & 0x1) == 0x1;
    }

    /**
     * [ENDSTREAM = 0x1] indicates this frame would be the last one the endpoint will send for the
     * identified stream.
     */
    public void setEndStream() {
        int flag = getFlags() | 0x1;
        setFlags(flag);
    }

    @Override
    public byte[] encode() {
        FrameBuffer outputFrame = new FrameBuffer();

        // Body layout: one pad-length byte, the payload, then padLength zero bytes. For example,
        // pad 3 with a 10-byte payload gives a 14-byte body, and PADDED is set.
        if (padLength > 0) {
            outputFrame.writeByte((byte) padLength);
            // set PADDED flag
            int flag = getFlags() | 0x8;
            setFlags(flag);
        }
        // set Data
        outputFrame.writeBytes(payload);
        // set Padding
        if (padLength > 0) {
            outputFrame.writeBytes(new byte[padLength]);
        }

        setOffset(0);
        setBody(outputFrame.toByteArray());
        return super.encode();
    }

    @Override
    public void decode(byte[] headerBlock) {
        super.decode(headerBlock);
        FrameBuffer body = new FrameBuffer(getBody());

        int dataLength = getPayloadLength();
        if ((getFlags() & 0x8) == 0x8) {
            // consume pad length field
            this.padLength = body.readByte() & 0xff;
            // Subtract the pad-length byte and the padding itself. For example, a length of 14
            // with pad 3 leaves 10 data bytes.
            dataLength -= (1 + this.padLength);

            // A pad length equal to or above the whole payload length is rejected as error 1.
            if (getPadLength() >= getPayloadLength()) {
                throw new CodedException(1,
                        "PROTOCOL_ERROR: Receive Data Frame with PadLength " + getPadLength() + " more than dataLen " + dataLength + ".");
            }
        }

        payload = body.readBytes(dataLength);
    }
}
