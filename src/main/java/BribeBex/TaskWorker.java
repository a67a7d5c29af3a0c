package BribeBex;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the stages of a task, in the order added, on each of its threads; every thread has its own
 * TaskState. A stage that throws ends that thread's run; the error goes to the callback, and the
 * state is released in any case.
 */
class TaskWorker {
	private final TaskCallback callback;
	private final int threadCount;
	private final List<TaskStage> stages = new ArrayList<TaskStage>();
	private final List<Thread> threads = new ArrayList<Thread>();

	public TaskWorker(TaskCallback callback, int threadCount) {
		this.callback = callback;
		// Fewer than one thread is raised to one, so a task always runs at least once.
		this.threadCount = Math.max(1, threadCount);
	}

	public void addStage(TaskStage stage) {
		stages.add(stage);
	}

	public synchronized void start() {
		for (int i = 0; i < threadCount; i++) {
			Thread thread = new Thread(this::run, "TaskWorker-" + i);
			// Daemon threads do not keep the JVM alive once the other threads end.
			thread.setDaemon(true);
			threads.add(thread);
			thread.start();
		}
	}

	private void run() {
		TaskState state = new TaskState();
		try {
			callback.onBegin(state);
			for (TaskStage stage : stages) {
				callback.onMessage(stage.describe());
				stage.scan(state);
			}
			// Skipped when a stage throws; recordError gets the exception instead.
			callback.onEnd(state);
		} catch (Exception ex) {
			callback.recordError(ex);
		} finally {
			// Runs after success and failure alike, so each state is released exactly once.
			callback.release(state);
		}
	}

	/** True while a thread still runs. */
	public synchronized boolean isAlive() {
		for (Thread thread : threads) {
			if (thread.isAlive()) return true;
		}
		return false;
	}
}
