package BribeBex;

/**
 * Receives the events of the sockets of a node group.
 */
interface NodeGroup {
	/**
	 * Event names differ in case (OnStatus, onInfo); an implementation must match each one as
	 * written.
	 */
	void OnStatus(int type, String headerText);

	void OnMessage(String key, int number, String message);

	void OnData(byte[] buffer, boolean loadAll);

	void onInfo(String message);

	void onRows(byte[] values, String schemaName, String tableName, String catalogName, boolean[] p5);

	void onReady();

	void OnDisconnect(int number, String message);

	void OnWarning(int number, String message);
}
