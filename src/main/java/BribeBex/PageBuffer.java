/*
 * Provides a bounded hand-off of row pages between a producer and a consumer. The producer takes a
 * row from acquire, fills it and passes it to release, which blocks while maxPages pages are
 * queued. The consumer takes pages from awaitPage and returns rows through recycle so acquire can
 * reuse them. poolLock guards the free-row list. pageLock guards the page queue and is also the
 * monitor that waiting threads poll. init must run before acquire, release or awaitPage, since it
 * creates both lists.
 */
package BribeBex;

import java.util.HashMap;
import java.util.LinkedList;

public class PageBuffer implements PageSource {
	private final Object poolLock = new Object();
	private final Object pageLock = new Object();

	private LinkedList freeRows;
	private LinkedList readyPages;
	private final int maxPages;
	private final ConnectionContext context;
	private int pageCount;
	private String[] columnNames;
	private boolean closed = false;
	private HashMap<String, Integer> columnIndex;
	private int[] pageOffsets = null;

	public PageBuffer(int size, ConnectionContext context) {
		// A size of zero or less falls back to 500 pages.
		maxPages = size > 0 ? size : 500;
		this.context = context;
	}

	public void init(int total, String[] columns) throws DriverException {
		freeRows = new LinkedList();

		columnNames = columns;
		int length = columnNames.length;

		columnIndex = new HashMap();
		for (int idx = 0; idx < length; idx++) {
			columnIndex.put(columnNames[idx].toLowerCase(), Integer.valueOf(idx));
		}
		if (length > 0) {
			// Integer division drops leftover values: total 10 with 3 columns gives 3 pages at
			// offsets 0, 3 and 6.
			pageCount = (total / length);
			pageOffsets = new int[pageCount];
			for (int idx = 0; idx < pageCount; idx++) {
				pageOffsets[idx] = (idx * length);
			}
		} else {
			pageCount = 0;
		}
		readyPages = new LinkedList();
	}

	public void close() {
		closed = true;
	}

	public Row acquire() throws DriverException {
		synchronized (poolLock) {
			if (freeRows.size() == 0) {
				return new BufferedRow(this, columnNames, columnIndex, pageCount, pageOffsets);
			}

			Row row = (Row) freeRows.poll();

			// A pooled row is reset before reuse; recycle stores it as it was.
			row.reset();
			return row;
		}
	}

	public void release(Row row) throws DriverException {
		waitForDrain();

		synchronized (pageLock) {
			enqueue(row);
		}
	}

	@Override
	public Page awaitPage(int timeout) throws DriverException {
		// Timeout 0 polls once, a negative timeout waits without limit, and a positive one waits
		// until the deadline, rechecking every 20 ms.
		long deadline = System.currentTimeMillis() + timeout;
		while (true) {
			Page page = pollPage();

			// Once closed, an empty queue returns null at once instead of waiting.
			if ((page == null) && (!closed)) {
				if (timeout == 0) {
					return null;
				}
				if ((timeout > 0) && (System.currentTimeMillis() > deadline)) {
					return null;
				}

				synchronized (pageLock) {
					waitOn(pageLock, 20);
				}
			} else {
				return page;
			}
		}
	}

	@Override
	public boolean hasPages() throws DriverException {
		synchronized (pageLock) {
			if (readyPages == null) {
				return false;
			}
			return readyPages.size() > 0;
		}
	}

	@Override
	public void recycle(Row row) throws DriverException {
		synchronized (poolLock) {
			freeRows.add(row);
		}
	}

	@Override
	public void clear() throws DriverException {
		synchronized (poolLock) {
			if (freeRows != null) {
				freeRows.clear();
			}
		}

		synchronized (pageLock) {
			if (readyPages != null) {
				readyPages.clear();
			}
		}
	}

	private Page pollPage() {
		synchronized (pageLock) {
			if (readyPages.size() == 0) {
				return null;
			}
			return (Page) readyPages.poll();
		}
	}

	private void enqueue(Row row) {
		readyPages.add(row);
	}

	// Blocks while the queue holds the maximum number of pages, logging suspend and resume.
	private void waitForDrain() throws DriverException {
		// suspended makes the suspend and resume messages appear once each per wait.
		boolean suspended = false;

		StringBuilder builder = new StringBuilder();
		do {
			if (readyPages.size() < maxPages) {
				if (suspended) {
					builder.setLength(0);
					builder.append("[Download resume] ").append(readyPages.size()).append("/").append(maxPages).append("(pages)");

					context.getLogger().log(5, LogCategory.PAGING, builder.toString());
				}

				return;
			}
			synchronized (pageLock) {
				waitOn(pageLock, 20);
			}
			if (!suspended) {
				builder.setLength(0);
				builder.append("[Download suspend] ").append(readyPages.size()).append("/").append(maxPages).append("(pages)");

				context.getLogger().log(5, LogCategory.PAGING, builder.toString());
			}

			suspended = true;
		} while (true);
	}

	// An interrupt ends the wait with a CancelledException and keeps the thread's interrupt flag set.
	private void waitOn(Object lock, int millis) throws DriverException {
		ThreadUtil.waitOn(lock, millis);
	}
}
