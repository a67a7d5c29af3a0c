package BribeBex;

/** Encoded bytes with the index where streamed content belongs. */
class EncodedBlock {
    public byte[] data;
    /**
     * The offset in data where the streamed content is to be inserted.
     */
    public int splitIndex;
}
