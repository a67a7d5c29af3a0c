package BribeBex;

/**
 * A connection that can open again after its socket dropped.
 */
public interface RecoverableConnection {
	/** Reconnects when the connection dropped; true when it did. */
	boolean tryRecover(Exception error);

	/**
	 * Returns nothing, unlike tryRecover, so a caller cannot learn from it whether the connection
	 * came back.
	 */
	void onError(Exception error);
}
