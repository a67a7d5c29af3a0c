package BribeBex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/**
 * The CMS CompressedData structure (RFC 3274), BER-encoded with indefinite lengths so that its
 * content can be streamed: version 0, the compression algorithm, and the encapsulated content
 * (its type and, in [0], its value).
 */
class ContentInfo {
    /** An object identifier in dotted form. */
    static class Oid {
        public String id = "";

        void encode(ByteArrayOutputStream out) {
            try {
                // The DER encoding of the OID, tag and length included, copied as it is.
                byte[] der = new ASN1ObjectIdentifier(id).getEncoded(ASN1Encoding.DER);
                out.write(der, 0, der.length);
            } catch (IOException e) {
                throw new CodedException(e);
            }
        }
    }

    /** Optional NULL parameters of an algorithm. */
    static class Parameters {
        private boolean present = true;

        public void setPresent(boolean present) {
            this.present = present;
        }
    }

    /** An AlgorithmIdentifier: the algorithm and its parameters. */
    static class Algorithm {
        public Oid algorithmId = new Oid();
        public Parameters parameters = new Parameters();

        void encode(ByteArrayOutputStream out) {
            ByteArrayOutputStream inner = new ByteArrayOutputStream();
            algorithmId.encode(inner);
            if (parameters.present) {
                // Tag 05 and length 00, the two bytes of a BER NULL.
                inner.write(0x05);
                inner.write(0x00);
            }
            out.write(0x30);
            // A one-byte length, so the identifier and its parameters must take at most 127 bytes.
            out.write(inner.size());
            out.write(inner.toByteArray(), 0, inner.size());
        }
    }

    /** An explicitly tagged [0] value: a DerOctetString or a ContentInfo. */
    static class Explicit {
        public Object value;

        void encode(ByteArrayOutputStream out, EncodedBlock block) {
            out.write(0xA0);
            // 0x80 opens an indefinite length; the two zero bytes after the content close it.
            out.write(0x80);
            // The value must be a DerOctetString or a ContentInfo; any other type fails the cast.
            if (value instanceof DerOctetString) ((DerOctetString) value).encode(out, block);
            else ((ContentInfo) value).encode(out, block);
            out.write(0);
            out.write(0);
        }
    }

    /** EncapsulatedContentInfo: the content type and the content. */
    static class Encapsulated {
        public Oid contentType = new Oid();
        public Explicit content = new Explicit();
    }

    public Algorithm algorithm = new Algorithm();
    public Encapsulated encapsulated = new Encapsulated();

    void encode(ByteArrayOutputStream out, EncodedBlock block) {
        // An indefinite-length SEQUENCE, so the size of the streamed content need not be known in
        // advance.
        out.write(0x30);
        out.write(0x80);
        // INTEGER 0, the version.
        out.write(0x02);
        out.write(0x01);
        out.write(0x00);
        algorithm.encode(out);
        out.write(0x30);
        out.write(0x80);
        encapsulated.contentType.encode(out);
        encapsulated.content.encode(out, block);
        // Two end-of-contents pairs: the first closes the encapsulated SEQUENCE, the second the
        // outer one.
        out.write(0);
        out.write(0);
        out.write(0);
        out.write(0);
    }
}
