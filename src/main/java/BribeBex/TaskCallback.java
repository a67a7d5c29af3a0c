package BribeBex;

/**
 * What a TaskWorker tells the task it runs for: each thread's start and end, the stage it runs,
 * the errors of its stages, and the release of the thread's state (its node connection).
 */
interface TaskCallback {
	void onBegin(TaskState stage);

	void onEnd(TaskState stage);

	/**
	 * Called once per thread after its run, whether or not a stage threw.
	 */
	void release(TaskState stage);

	void onMessage(String message);

	void recordError(Exception ex);
}
