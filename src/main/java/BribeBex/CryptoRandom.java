package BribeBex;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A FIPS-approved generator (the JDK's DRBG), shared by name: init() takes the cached generator
 * of that name, or makes one, and mixes in the seed. clearCache() drops the cached generators.
 */
class CryptoRandom {
    private static final Map<String, SecureRandom> cache = new ConcurrentHashMap<>();
    private SecureRandom random;

    public void init(String name, byte[] seed) {
        // One generator per name, shared by every instance and thread that inits with that name.
        random = cache.computeIfAbsent(name, n -> {
            try {
                return SecureRandom.getInstance("DRBG");
            } catch (NoSuchAlgorithmException e) {
                throw new CryptoException(101, "No DRBG generator: " + e.getMessage());
            }
        });
        // On a SecureRandom, setSeed adds to the existing seed rather than replacing it, so a
        // shared generator keeps its earlier state.
        random.setSeed(seed);
    }

    public void nextBytes(byte[] buffer, int offset, int length) {
        // buffer must have room for offset + length bytes, or arraycopy throws.
        byte[] bytes = new byte[length];
        random.nextBytes(bytes);
        System.arraycopy(bytes, 0, buffer, offset, length);
    }

    /**
     * Later inits make new generators; instances already initialised keep the one they took.
     */
    public static void clearCache() {
        cache.clear();
    }
}
