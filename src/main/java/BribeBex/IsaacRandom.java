package BribeBex;

import org.bouncycastle.crypto.engines.ISAACEngine;
import org.bouncycastle.crypto.params.KeyParameter;

/** The ISAAC generator: seeded with bytes, it gives its key stream as random bytes. */
class IsaacRandom {
    private final ISAACEngine engine = new ISAACEngine();

    public void seed(byte[] seed) {
        engine.init(true, new KeyParameter(seed));
    }

    public void nextBytes(byte[] buffer) {
        byte[] zeros = new byte[buffer.length];
        // A stream cipher XORs its key stream into the input, so encrypting zeros gives the key
        // stream itself.
        engine.processBytes(zeros, 0, zeros.length, buffer, 0);
    }
}
