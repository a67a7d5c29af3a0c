package BribeBex;

/** Receives each chunk of data an archive component extracts. */
public interface DataListener {
    /**
     * Only buffer[offset] to buffer[offset + length - 1] belong to this chunk.
     */
    void onData(byte[] buffer, int offset, int length);
}
