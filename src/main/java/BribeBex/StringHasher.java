/*
 * Hashes the text's bytes with a seed. Full 4-byte blocks are mixed into the state, any leftover
 * bytes are mixed once, and the length and a final avalanche end the hash.
 */
package BribeBex;

/** Hashes text with a seed: MurmurHash3 (32-bit) of its UTF-8 bytes. */
class StringHasher {
    public int hash(String text, int seed) {
        byte[] data = Settings.toBytes(text);
        int h = seed;
        int i = 0;
        for (; i + 4 <= data.length; i += 4) {
            // Bytes are read little-endian, so bytes 01 02 03 04 give 0x04030201.
            int k = (data[i] & 0xff) | (data[i + 1] & 0xff) << 8 | (data[i + 2] & 0xff) << 16 | (data[i + 3] & 0xff) << 24;
            h ^= mix(k);
            h = Integer.rotateLeft(h, 13) * 5 + 0xe6546b64;
        }
        int k = 0;
        // For 1 to 3 leftover bytes, the low byte comes first.
        for (int shift = 0; i < data.length; i++, shift += 8) k |= (data[i] & 0xff) << shift;
        if (data.length % 4 != 0) h ^= mix(k);
        h ^= data.length;
        h ^= h >>> 16;
        h *= 0x85ebca6b;
        h ^= h >>> 13;
        h *= 0xc2b2ae35;
        h ^= h >>> 16;
        return h;
    }

    private static int mix(int k) {
        k *= 0xcc9e2d51;
        k = Integer.rotateLeft(k, 15);
        return k * 0x1b873593;
    }
}
