package BribeBex;

import java.io.ByteArrayOutputStream;

/**
 * Builds a CMS ContentInfo (RFC 5652 3): the content type, and the content explicitly tagged
 * [0], BER-encoded with indefinite lengths around the streamed part.
 */
class AlgorithmBuilder {
    public ContentInfo.Explicit content = new ContentInfo.Explicit();
    public ContentInfo.Oid contentType = new ContentInfo.Oid();

    /** The encoding, split where the streamed content goes. */
    public EncodedBlock encode() {
        EncodedBlock block = new EncodedBlock();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // SEQUENCE tag with the indefinite-length form, closed by the two zero end-of-contents
        // octets below.
        out.write(0x30);
        out.write(0x80);
        contentType.encode(out);
        // The block goes along so the content can mark where the streamed part is split.
        content.encode(out, block);
        out.write(0);
        out.write(0);
        block.data = out.toByteArray();
        return block;
    }
}
