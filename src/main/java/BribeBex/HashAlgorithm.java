package BribeBex;

import org.bouncycastle.crypto.Digest;

/** A message digest fed block by block; the hash is kept after the final block. */
class HashAlgorithm {
    private final Digest digest;
    private byte[] hash;

    HashAlgorithm(Digest digest) {
        this.digest = digest;
    }

    public void initialize() {
        digest.reset();
        hash = null;
    }

    /** Hashes a block of input, and copies it to the output array when that is another place. */
    public void transformBlock(byte[] input, int offset, int length, byte[] output, int outputOffset) {
        digest.update(input, offset, length);
        // No copy when output is null or names the same bytes as the input.
        if (output != null && (output != input || outputOffset != offset)) {
            System.arraycopy(input, offset, output, outputOffset, length);
        }
    }

    /** Hashes the last block and finishes the hash. */
    public void transformFinalBlock(byte[] input, int offset, int length) {
        digest.update(input, offset, length);
        // doFinal resets the digest, so further blocks start a new hash.
        hash = new byte[digest.getDigestSize()];
        digest.doFinal(hash, 0);
    }

    public byte[] computeHash(byte[] data) {
        initialize();
        transformFinalBlock(data, 0, data.length);
        // A clone, so callers cannot change the kept hash; getHash returns the kept array itself.
        return hash.clone();
    }

    byte[] getHash() {
        return hash;
    }

    int getDigestSize() {
        return digest.getDigestSize();
    }
}
