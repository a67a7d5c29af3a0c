package BribeBex;

/**
 * One step of a parallel task, run on the task's node connection.
 */
interface TaskStage {
	String describe();

	/**
	 * An exception ends the remaining stages of that thread's run in TaskWorker.
	 */
	void scan(TaskState task) throws Exception;
}
