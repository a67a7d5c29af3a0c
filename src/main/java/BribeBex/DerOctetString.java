package BribeBex;

import java.io.ByteArrayOutputStream;

/**
 * An OCTET STRING whose contents are streamed: encoded as a constructed string of indefinite
 * length (24 80 ... 00 00), with the split index between its start and its end, where the
 * content's pieces (04 length bytes) go.
 */
class DerOctetString {
    void encode(ByteArrayOutputStream out, EncodedBlock block) {
        out.write(0x24);
        out.write(0x80);
        // Content goes before the two zero end-of-contents bytes that close the indefinite length.
        block.splitIndex = out.size();
        out.write(0);
        out.write(0);
    }
}
