package BribeBex;

/**
 * What the stages of a parallel task share: the node connection they run on.
 */
class TaskState {
	/**
	 * Each worker thread has its own instance, so this holds one thread's connection.
	 */
	private Object connection;

	public Object getConnection() {
		return connection;
	}

	public void setConnection(Object connection) {
		this.connection = connection;
	}
}
