package BribeBex;

/** A keyed hash (a MAC): set the key, then reset, update and doFinal, or computeHash at once. */
abstract class KeyedHashAlgorithm {
    protected byte[] key;
    protected int hashSizeBits;
    protected byte[] hashValue;

    public abstract void setKey(byte[] key) throws CryptoException;

    public abstract void reset() throws CryptoException;

    /**
     * Adds length bytes of data, starting at offset, to the hash being computed.
     */
    protected abstract void update(byte[] data, int offset, int length) throws CryptoException;

    protected abstract byte[] doFinal() throws CryptoException;
}
