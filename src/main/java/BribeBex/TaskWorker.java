package BribeBex;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the stages of a task on its own daemon threads: each thread gets a TaskState, runs every
 * stage on it in the order added, and releases it at the end. A stage that throws ends that
 * thread's run; the failure is passed to the callback as a message.
 */
class TaskWorker {
	private final TaskCallback callback;
	private final int threads;
	private final List<TaskStage> stages = new ArrayList<TaskStage>();

	public TaskWorker(TaskCallback callback, int threads) {
		this.callback = callback;
		this.threads = Math.max(1, threads);
	}

	public synchronized void addStage(TaskStage stage) {
		stages.add(stage);
	}

	public synchronized void start() {
		final List<TaskStage> run = new ArrayList<TaskStage>(stages);
		for (int i = 0; i < threads; i++) {
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					runStages(run);
				}
			});
			t.setDaemon(true);
			t.start();
		}
	}

	private void runStages(List<TaskStage> run) {
		TaskState state = new TaskState();
		try {
			callback.onBegin(state);
			for (TaskStage stage : run) {
				try {
					stage.scan(state);
				} catch (Exception e) {
					callback.onMessage(stage.describe() + ": " + Settings.getMessage(e));
					break;
				}
			}
			callback.onEnd(state);
		} finally {
			callback.release(state);
		}
	}

}
