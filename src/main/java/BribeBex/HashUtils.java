/*
 * Maps a digest name to a new Bouncy Castle digest wrapped in HashAlgorithm, and reads a wrapper's
 * size in bits and its last finished hash. No state is kept; each create call builds a fresh
 * digest.
 */
package BribeBex;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.Blake2sDigest;
import org.bouncycastle.crypto.digests.MD5Digest;
import org.bouncycastle.crypto.digests.RIPEMD160Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA224Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SHA384Digest;
import org.bouncycastle.crypto.digests.SHA512Digest;

/** Creates digests by name, and reads their size and result. */
final class HashUtils {
    private HashUtils() {
    }

    public static HashAlgorithm create(String name) throws CryptoException {
        Digest digest;
        // Names are upper-cased first, so "sha256" matches "SHA256"; a null name throws
        // NullPointerException here.
        switch (name.toUpperCase()) {
            case "SHA1": digest = new SHA1Digest(); break;
            case "SHA224": digest = new SHA224Digest(); break;
            case "SHA256": digest = new SHA256Digest(); break;
            case "SHA384": digest = new SHA384Digest(); break;
            case "SHA512": digest = new SHA512Digest(); break;
            case "MD5": digest = new MD5Digest(); break;
            case "RIPEMD160": digest = new RIPEMD160Digest(); break;
            case "BLAKE2S": digest = new Blake2sDigest(); break;
            // Any other spelling, such as "SHA-256" with a hyphen, throws instead of returning
            // null.
            default: throw new CryptoException("Hash algorithm " + name + " is not supported.");
        }
        return new HashAlgorithm(digest);
    }

    /** The hash size in bits. */
    public static int getHashSize(HashAlgorithm hash) {
        return hash.getDigestSize() * 8;
    }

    /** The result of the last final block. */
    public static byte[] getHash(HashAlgorithm hash) {
        // Null until transformFinalBlock or computeHash has run since the last initialize.
        return hash.getHash();
    }
}
