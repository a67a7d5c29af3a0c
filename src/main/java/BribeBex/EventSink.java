package BribeBex;

/**
 * Takes the response events a ResponseListener posts.
 */
public interface EventSink {
	void post(ResponseEvent event) throws DriverException;
}
