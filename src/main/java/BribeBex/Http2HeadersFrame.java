package BribeBex;

import java.util.Vector;

/**
 * Implements Headers frame for HTTP/2 transport.
 */
class Http2HeadersFrame extends Http2Frame {
    private static final String[] hopByHopHeaders = new String[] {"connection", "keep-alive",
            "proxy-connection", "transfer-encoding", "upgrade"};
    private boolean huffmanEncoding = true;
    private int padLength = 0;
    private int weight = 0;
    private int streamDependency = 0;
    private Vector headers = new Vector();
    private Http2StreamContext streamContext = null;

    public Http2HeadersFrame(Http2StreamContext context) {
        streamContext = context;
    }

    /**
     * Sets the flag passed to the header encoder; when true, header names and
     * values are written with Huffman encoding.
     */
    public void setHuffmanEncoding(boolean flag) {
        huffmanEncoding = flag;
    }

    /**
     * Returns the Vector containing headers in this HEADERS frame.
     */
    public Vector getHeaders() {
        return headers;
    }

    /**
     * Returns true if the END_STREAM flag is set for the HEADERS frame.
     */
    public boolean isEndStream() {
        // Bit 0x1 is END_STREAM; the other flag bits are tested the same way, by mask.
        return (getFlags() & 0x1) == 0x1;
    }

    /**
     * Returns true if the END_HEADERS flag is set for the HEADERS frame.
     */
    public boolean isEndHeaders() {
        return (getFlags() & 0x4) == 0x4;
    }

    /**
     * Returns true if the PRIORITY flag is set for the HEADERS frame.
     */
    public boolean isPriority() {
        return (getFlags() & 0x20) == 0x20;
    }

    /**
     * Sets the flag END_STREAM of the HEADERS frame.
     */
    public void markEndStream() {
        setFlags(getFlags() | 0x1);
    }

    /**
     * Sets the flag END_HEADERS of the HEADERS frame.
     */
    public void markEndHeaders() {
        setFlags(getFlags() | 0x4);
    }

    /**
     * A header is hop-by-hop if its name matches the fixed list, or if it is "te" with any value
     * except "trailers". The "te" test sits inside the loop, so an empty list would never reach
     * it.
     */
    public static boolean isHopByHopHeader (String headerName, String headerValue) {
        for (int i = 0; i < hopByHopHeaders.length; i++) {
            if (headerName.equalsIgnoreCase(hopByHopHeaders[i])) {
                return true;
            } else if (headerName.equalsIgnoreCase("te") && !headerValue.equalsIgnoreCase("trailers")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the bytes of the Headers frame.
     */
    @Override
    public byte[] encode() {
        FrameBuffer payload = new FrameBuffer();

        // if padding set padding flag, push padLength
        if (padLength > 0) {
            payload.writeUnsignedByte(padLength);
            setFlags(getFlags() | 0x8);
        }

        // Priority fields are written only if the PRIORITY flag is already set. They are a 4-byte
        // stream dependency followed by a 1-byte weight.
        if (isPriority()) {
            payload.writeInt(streamDependency);
            payload.writeUnsignedByte(weight);
        }

        // The huffmanEncoding field, not the END_STREAM flag, is passed here, so it decides whether
        // strings are Huffman-encoded. Headers come from the stream context rather than from the
        // headers field.
        payload.writeBytes(encodeHeaders(huffmanEncoding, streamContext.headers, streamContext.getSession().getEncoderTable(),
                streamContext.getSession().getNeverIndexedHeaders()));

        // add padding
        if (padLength > 0)
            payload.writeBytes(new byte[padLength]);

        // Type 1 is HEADERS. The type and payload must be set before the base class builds the
        // frame.
        setType(1);
        setPayload(payload.toByteArray());


        return super.encode();
    }

    /**
     * Parses the frame from the bytes specified.
     */
    @Override
    public void decode(byte[] message) {
        super.decode(message);
        FrameBuffer data = new FrameBuffer (getPayload());

        if ((this.getFlags() & 0x8) == 0x8) {
            // check padding flag
            padLength = data.readByte() & 0xff;
            // Pad length is checked against the total frame length, so a pad equal to or larger
            // than the frame is rejected.
            if (padLength >= getLength())
                throw new CodedException(
                        1,
                        "PROTOCOL_ERROR: Received HeadersFrame has padLength greater than dataLength");
        }

        if (isPriority()) {
            // pseudo headers priority set
            streamDependency = data.readInt();
            weight = data.readByte() & 0xff;
        }

        byte[] headersStream = data.readRemaining();
        // The trailing padLength bytes are excluded from header decoding.
        headers = decodeHeaders(headersStream, 0, headersStream.length - padLength, streamContext);
    }

    /**
     * Encodes an integer value to byte[] according to RFC 7541.
     */
    public static byte[] encodeInteger(int value, int prefix) {
        ByteArrayBuilder encodedStream = new ByteArrayBuilder ();
        int intCap = (1 << prefix) - 1;

        if (value < intCap) {
            encodedStream.append((byte) (value & 0xff));
        } else {
            encodedStream.append((byte) (intCap & 0xff));
            value -= intCap;
            while (value >= 128) {
                encodedStream.append((byte) ((value % 128 + 128) & 0xff));
                value /= 128;
            }
            encodedStream.append((byte) (value & 0xff));
        }

        return encodedStream.toByteArray();
    }

    /**
     * Decodes the integer represented on the stream.
     */
    public static int decodeInteger(FrameBuffer encodedStream, int prefix) {
        int intCap = (1 << prefix) - 1;
        // Flag bits above the prefix are masked off before the value is compared with the cap.
        int firstByte = encodedStream.readByte() & 0xff & intCap;

        int value;
        if (firstByte < intCap) {
            value = firstByte;
        } else {
            value = firstByte;
            int nextByte = 0;
            int m = 0;
            do {
                nextByte = encodedStream.readByte() & 0xff;
                // Each continuation byte adds 7 more bits. An overlong sequence can overflow the
                // int.
                value = value + (nextByte & 0x7f) * (1 << m);
                m += 7;
            } while ((nextByte & 0x80) == 0x80);
        }
        return value;
    }

    /**
     * Encodes a headers Vector.
     */
    public static byte[] encodeHeaders(boolean huffman, Vector headers, HeaderTable indexTable, String neverIndexedRaw) {
        // neverIndexedRaw is a comma-separated list of header names. Those names are sent without
        // adding them to the table.
        String[] neverIndexed = neverIndexedRaw.length() > 0 ? Settings.split(neverIndexedRaw, ",", true) :
                new String[0];

        FrameBuffer encodedStream = new FrameBuffer();
        int i=0;
        byte[] encodedInt = new byte[0];
        for (i=0; i<headers.size(); i++) {
            boolean neverIndex = false;
            String headerName = ((HeaderField) headers.get(i)).getName().toLowerCase();
            String headerValue = ((HeaderField) headers.get(i)).getValue();
            for (int j=0; j<neverIndexed.length; j++) {
                if (headerName.equalsIgnoreCase(neverIndexed[j])) {
                    neverIndex = true;
                    break;
                }
            }
            // A full name and value match is emitted as an index with the 0x80 flag. No literal
            // follows.
            int nameValueIndex = indexTable.indexOf(new HeaderField(headerName, headerValue));
            if (nameValueIndex != -1) {
                // header field indexed representation
                encodedInt = encodeInteger(nameValueIndex, 7);
                encodedInt[0] |= 128;
                encodedStream.writeBytes(encodedInt);

            } else {
                int nameIndex = indexTable.indexOfName(headerName);
                if (nameIndex != -1) {
                    // literal header field with incremental indexing or never indexed
                    encodedInt = null;
                    if (neverIndex) {
                        // Never-indexed literals use a 4-bit prefix, and the top bits are cleared.
                        // Indexed-name literals use a 6-bit prefix with 0x40.
                        encodedInt = encodeInteger(nameIndex, 4);
                        encodedInt[0] &= 0xf;
                    } else {
                        encodedInt = encodeInteger(nameIndex, 6);
                        encodedInt[0] |= 0x40;
                    }
                    encodedStream.writeBytes(encodedInt);
                } else {
                    // literal header field with incremental indexing or never indexed
                    if (neverIndex)
                        encodedStream.writeByte((byte) 0);
                    else
                        encodedStream.writeByte((byte) 0x40);

                    // The name is written as a literal only when it has no table entry. The 0x80
                    // bit on the length marks Huffman coding.
                    if (huffman) {
                        // set literal header name String using Huffman encoding
                        byte[] encodedString = Huffman.encode(headerName);
                        int nameLength = encodedString.length;
                        encodedInt = encodeInteger(nameLength, 7);
                        encodedInt[0] |= 0x80;
                        encodedStream.writeBytes(encodedInt);
                        encodedStream.writeBytes(encodedString, 0, nameLength);
                    } else {
                        encodedInt = encodeInteger(Settings.toBytes(headerName).length, 7);
                        encodedStream.writeBytes(encodedInt);
                        encodedStream.writeBytes(Settings.toBytes(headerName));
                    }

                }

                if (huffman) {
                    // set literal header value String using Huffman encoding
                    byte[] encodedString = Huffman.encode(headerValue);
                    int valueLength = encodedString.length;
                    encodedInt = encodeInteger(valueLength, 7);
                    encodedInt[0] |= 0x80;
                    encodedStream.writeBytes(encodedInt);
                    encodedStream.writeBytes(encodedString, 0, valueLength);
                } else {
                    encodedInt = encodeInteger(Settings.toBytes(headerValue).length, 7);
                    encodedStream.writeBytes(encodedInt);
                    encodedStream.writeBytes(Settings.toBytes(headerValue));
                }

                // Only incrementally indexed fields are added to the table, which mirrors what the
                // peer decoder does. After each add the table size is reset to 4096.
                if (!neverIndex) {
                    indexTable.add (headerName, headerValue);
                    indexTable.setMaxSize(4096);
                }
            }

        }

        return encodedStream.toByteArray();
    }

    /**
     * The Huffman bit is read by peeking before decodeInteger consumes the length byte.
     */
    private static String decodeString(FrameBuffer encodedStream) {
        boolean isHuffmanEncoded = (encodedStream.peek(encodedStream.position()) & 0x80) == 0x80;
        int length = decodeInteger(encodedStream, 7);

        if (isHuffmanEncoded) {
            return Huffman.decode(encodedStream.readBytes(length));
        } else {
            return Settings.bytesToString(encodedStream.readBytes(length));
        }
    }

    /**
     * Decodes a headers Vector.
     */
    public static Vector decodeHeaders(byte[] headersStream, int begin, int encodedEnd, Http2StreamContext streamContext) {
        HeaderTable decoderTable = streamContext.getSession().getDecoderTable();
        Vector headers = new Vector();
        FrameBuffer encodedStream = new FrameBuffer(headersStream);
        byte firstByte;
        int index = 0;
        int newTableSize = 0;
        String headerName = "";
        String headerValue = "";

        // begin offsets the read position, and encodedEnd excludes the padding.
        while (encodedStream.position() + begin < encodedEnd) {
            // reset the index and header field content.
            index = 0;
            headerName = "";
            headerValue = "";

            firstByte = encodedStream.peek(encodedStream.position());


            // The branches are tested from the high bit down, and their order matters. 0x80 means
            // indexed, 0x40 means incremental indexing, 0x10 to 0x1f means never indexed, a value
            // of 0x0f or less means without indexing, and 0x20 to 0x3f means a table size update.
            if ((firstByte & 0x80) == 0x80) {
                // indexed header field representation
                index = decodeInteger(encodedStream, 7);
                headerName = decoderTable.get(index).getName();
                headerValue = decoderTable.get(index).getValue();

            } else if ((firstByte & 0x40) == 0x40) {
                // literal header field with incremental indexing

                if (firstByte != 0x40) {
                    index = decodeInteger(encodedStream, 6);
                    headerName = decoderTable.get(index).getName();
                } else {
                    // index value equals zero
                    encodedStream.readByte();
                    headerName = decodeString(encodedStream);
                }


                headerValue = decodeString(encodedStream);

                // Only this representation adds to the decoder table, after which the table is
                // trimmed to the session limit.
                decoderTable.add(headerName, headerValue);
                decoderTable.setMaxSize(streamContext.getSession().getMaxHeaderTableSize());

            } else if ((firstByte & 0xf0) == 0x10) {
                // never indexed

                if (firstByte != 0x10) {
                    index = decodeInteger(encodedStream, 4);
                    headerName = decoderTable.get(index).getName();
                } else {
                    // index value equals zero
                    encodedStream.readByte();
                    headerName = decodeString(encodedStream);
                }

                headerValue = decodeString(encodedStream);
            } else if ((firstByte & 0xf) == firstByte) {
                if (firstByte != 0) {
                    index = decodeInteger(encodedStream, 4);
                    headerName = decoderTable.get(index).getName();
                } else {
                    // index value equals zero
                    encodedStream.readByte();
                    headerName = decodeString(encodedStream);
                }

                headerValue = decodeString(encodedStream);

            } else if ((firstByte & 0x20) == 0x20) {

                newTableSize = decodeInteger(encodedStream, 5);
                streamContext.getSession().setHeaderTableSize(newTableSize);
                decoderTable.setMaxSize(newTableSize);
                streamContext.getSession().log("HTTP/2 Headers frame received. SETTINGS_HEADER_TABLE_SIZE" +
                        " : "+newTableSize+".", "Info");
                continue;
            }

            headers.add(new HeaderField(headerName, headerValue));
        }
        return headers;
    }

}
