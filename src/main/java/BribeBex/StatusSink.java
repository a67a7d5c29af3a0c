package BribeBex;

/**
 * Receives the status changes of a running call.
 */
interface StatusSink {
	/**
	 * Called with the new state each time the status changes.
	 */
	void onStatus(int state);
}
