package BribeBex;

/**
 * What a TaskWorker tells its task: a worker thread begins and ends its run over the stages, the
 * state is released after the run, and messages (such as a failed stage) are passed on.
 */
interface TaskCallback {
	void onBegin(TaskState state);

	void onEnd(TaskState state);

	void release(TaskState state);

	void onMessage(String message);
}
