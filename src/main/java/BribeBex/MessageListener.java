package BribeBex;

/**
 * Receives each result item a script call produces, with the context of the call.
 */
public interface MessageListener {
	/**
	 * The context is that of the script call that produced the result item.
	 */
	void onResult(ExecContext context, ResponseContext result) throws DriverException;
}
