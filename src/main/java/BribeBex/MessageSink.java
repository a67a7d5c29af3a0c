package BribeBex;

/** Takes messages to buffer until they are sent. */
public interface MessageSink {
    /**
     * The message is buffered here and sent later, not by this call.
     */
    void bufferMessage(Message message) throws DriverException;
}
