package BribeBex;

/**
 * Response Listener which passes the received messages to the registered event sink.
 */
public class ResponseListener implements MessageListener {
    /**
     * The sink of the events.
     */
    private EventSink listener = null;

    /**
     * Creates the requested instance and sets the event listener.
     *
     * @param listener Object that will receive the callback.
     */
    public ResponseListener(EventSink listener) {
        this.listener = listener;
    }

    /**
     * Passes the received message to the event sink.
     *
     * @param context context of the channel that received the message.
     * @param msg     message object to be processed.
     */
    @Override
    public void onResult(ExecContext context, ResponseContext msg) throws DriverException {
        // Without a sink, messages are dropped without error.
        if (listener != null) {
            ResponseEvent r = new ResponseEvent(msg);
            // Every response is posted as the last one, so each message is handled as a complete
            // event by itself.
            r.setLast(true);
            listener.post(r);
        }
    }
}
