package BribeBex;

/**
 * The RC4 (ARCFOUR) generator: the key schedule sets its 256-entry state from a seed, and each
 * output byte steps the state. Written out here because the state must be readable.
 */
class Arc4Random {
    private final int[] state = new int[256];
    private int i;
    private int j;

    public void init(byte[] seed) {
        for (int k = 0; k < 256; k++) state[k] = k;
        for (int k = 0, m = 0; k < 256; k++) {
            // The seed must not be empty, since k % 0 throws; a seed shorter than 256 bytes
            // repeats.
            m = (m + state[k] + (seed[k % seed.length] & 0xff)) & 0xff;
            swap(k, m);
        }
        i = 0;
        j = 0;
    }

    public void nextBytes(byte[] buffer) {
        for (int k = 0; k < buffer.length; k++) {
            i = (i + 1) & 0xff;
            j = (j + state[i]) & 0xff;
            swap(i, j);
            buffer[k] = (byte) state[(state[i] + state[j]) & 0xff];
        }
    }

    /** A copy of the 256-entry state. */
    public int[] getState() {
        // A copy, so callers cannot alter the generator's state through it.
        return state.clone();
    }

    private void swap(int a, int b) {
        int t = state[a];
        state[a] = state[b];
        state[b] = t;
    }
}
