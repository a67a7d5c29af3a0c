package BribeBex;

/** A keyed hash (a MAC): set the key, then reset, update and doFinal, or computeHash at once. */
abstract class KeyedHashAlgorithm {
    protected byte[] key;
    protected int hashSizeBits;
    protected byte[] hashValue;

    public abstract void setKey(byte[] key) throws CryptoException;

    public abstract void reset() throws CryptoException;

    protected abstract void update(byte[] data, int offset, int length) throws CryptoException;

    protected abstract byte[] doFinal() throws CryptoException;

    /** The MAC of the data under the current key. */
    public byte[] computeHash(byte[] data) throws CryptoException {
        reset();
        update(data, 0, data.length);
        return doFinal().clone();
    }
}
