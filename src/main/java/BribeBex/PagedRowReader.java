package BribeBex;

import java.util.List;

/**
 * The rows of a ParallelMode query: the pages the read tasks put in the PageBuffer, row by row.
 * The rows end when the session (SortKey) has all its batches done and no page is left; the first
 * error a task reported is thrown. Closing stops the tasks and waits for them to let go of their
 * connections.
 */
class PagedRowReader implements ResultReader {
	private final ResultColumn[] columns;
	private final PageBuffer buffer;
	private final SortKey tracker;
	private final List<KeyReadTask> tasks;
	private BufferedRow page;
	private int row;
	private boolean closed;

	public PagedRowReader(ResultColumn[] columns, PageBuffer buffer, SortKey tracker, List<KeyReadTask> tasks) {
		this.columns = columns;
		this.buffer = buffer;
		this.tracker = tracker;
		this.tasks = tasks;
	}

	@Override
	public ResultColumn[] getColumns() {
		return columns;
	}

	@Override
	public boolean next() throws Exception {
		if (closed) return false;
		while (true) {
			// row starts at -1 for a new page, so the first call lands on index 0.
			if (page != null && ++row < page.getRowCount()) return true;
			if (page != null) {
				// A used-up page goes back to the buffer before the next wait, so the tasks can
				// fill it again.
				buffer.recycle(page);
				page = null;
			}
			// This waits at most 20 ms, then checks errors and task state before waiting again.
			Page next = buffer.awaitPage(20);
			if (next != null) {
				page = (BufferedRow) next;
				row = -1;
				continue;
			}
			// A task's error is thrown only when no page came, so pages that arrived before it are
			// read first.
			if (tracker.getError() != null) throw tracker.getError();
			// A page may have come in after the wait ended; it is taken before the read is judged
			// done.
			if (buffer.hasPages()) continue;
			if (tracker.allDone()) return false;
			// All tasks have stopped with keys unread: take one last look for a page, then fail.
			if (!running()) {
				if (buffer.hasPages()) continue;
				throw ErrorFactory2.create(new MessageException("The parallel read ended before every key was read."));
			}
		}
	}

	private boolean running() {
		for (KeyReadTask task : tasks) {
			if (task.isRunning()) return true;
		}
		return false;
	}

	@Override
	public Object getValue(int index) {
		// Valid only after next() has returned true.
		return page.get(row, index);
	}

	@Override
	public void close() throws Exception {
		if (closed) return;
		closed = true;
		for (KeyReadTask task : tasks) task.cancel();
		tracker.flush();
		// A task waiting for room in the buffer goes on once it is cleared, and then stops.
		while (true) {
			// Clearing in every round frees any room a task filled since the last clear.
			buffer.clear();
			if (!running()) break;
			Thread.sleep(5);
		}
		// The buffer is closed only once no task runs, so no task writes into a closed buffer.
		buffer.close();
	}
}
