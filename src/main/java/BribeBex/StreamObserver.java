package BribeBex;

/** Is told of a stream's start and of every chunk read from it, under the stream's key. */
public interface StreamObserver {
    void onStart(String key, String event);

    /**
     * Only length bytes from offset are meant; the buffer may be longer.
     */
    void onData(String key, byte[] buffer, int offset, int length);
}
