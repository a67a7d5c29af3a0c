package BribeBex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Vector;

import org.junit.jupiter.api.Test;

/** The HPACK header block codec of Http2HeadersFrame, on header blocks as a peer sends them. */
class Http2HeadersFrameTest {

    @Test
    void tableSizeUpdateOfSixteenOrMoreIsReadAsSuch() {
        // The session's table size is 4096, so the update in the block is within the limit.
        Http2StreamContext context = new Http2StreamContext(new Http2Session("", 4096));
        // A dynamic table size update to 4096 (001 11111, then 4065 in two octets), then the
        // indexed field 2 (:method: GET).
        byte[] block = { 0x3f, (byte) 0xe1, 0x1f, (byte) 0x82 };
        // 0xe1 gives 97 with the continuation bit and 0x1f adds 31 × 128: 31 + 97 + 3968 = 4096.
        // The update yields no field.
        Vector headers = Http2HeadersFrame.decodeHeaders(block, 0, block.length, context);
        assertEquals(1, headers.size());
        assertEquals(new HeaderField(":method", "GET"), headers.get(0));
    }

    @Test
    void rawStringLengthCountsOctets() {
        Vector sent = new Vector();
        // "café" is 4 characters but 5 UTF-8 octets; a length counted in characters would cut off
        // the last octet.
        sent.add(new HeaderField("x-name", "caf\u00e9"));
        byte[] block = Http2HeadersFrame.encodeHeaders(false, sent, new HeaderTable(), "");
        Http2StreamContext context = new Http2StreamContext(new Http2Session("", 4096));
        // The decoded block must give back exactly the field sent.
        assertEquals(sent, Http2HeadersFrame.decodeHeaders(block, 0, block.length, context));
    }
}
