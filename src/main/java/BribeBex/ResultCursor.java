package BribeBex;

import java.util.ArrayDeque;
import java.util.List;

/**
 * Base of the cursors that turn the replies of key reads into rows of a table. The replies come
 * in batches, each read by a KeyValueReader: batches handed in with addBatch, or made by the
 * trackers (SortKey) of requests that other threads run, which report when all their keys are
 * loaded. A subclass finds the next value (fetchNext) and gives the column values of the current
 * one (readColumn).
 */
abstract class ResultCursor implements ResultReader {
	protected final List<SortKey> sortKeys;
	/** The columns of the rows, in order. */
	protected final ResultColumn[] columns;
	/** Waited on while keys are loading; notified when a batch is added. */
	protected final Object lock;
	/** The batch being read; never null once prepareReader has run. */
	protected KeyValueReader reader;
	/** The position of the current value in the reader's current entry. */
	protected int valuePosition;
	/** True once no more keys are to be loaded. */
	protected boolean keysLoaded;
	private final ArrayDeque<KeyValueReader> batches = new ArrayDeque<KeyValueReader>();
	private boolean closed;

	protected ResultCursor(long taskId, QueryPlan plan, TableSchema schema, List<SortKey> sortKeys, RowLock pulseLock) throws DriverException {
		this.sortKeys = sortKeys;
		this.columns = plan.getColumns();
		// Without a pulse lock a private object is used, so only this cursor and addBatch
		// synchronize on it.
		this.lock = pulseLock != null ? pulseLock : new Object();
	}

	/** Adds a batch of replies to read after those added before. */
	public void addBatch(KeyValueReader batch) {
		synchronized (lock) {
			batches.add(batch);
			// This wakes the threads waiting on lock for the next batch.
			lock.notifyAll();
		}
	}

	/** Makes sure there is a reader: the current batch, else the next one (an empty one when none is left). */
	protected void prepareReader() {
		// The reader is null only before the first call; after that it stays until nextBatch
		// replaces it.
		if (reader == null) {
			synchronized (lock) {
				reader = batches.poll();
			}
			// An empty reader stands in when no batch has come yet, so callers need no null check.
			if (reader == null) reader = new KeyValueReader(null);
		}
	}

	/** True when every tracker has all its requests done (no trackers: nothing is loading). */
	protected boolean checkKeysLoaded() {
		if (sortKeys != null) {
			for (SortKey key : sortKeys) {
				// A tracker still running can add batches later, even when the queue is empty now.
				if (!key.allDone()) return false;
			}
		}
		return true;
	}

	/** Moves to the next batch; false when none is left. */
	protected boolean nextBatch() {
		KeyValueReader next;
		synchronized (lock) {
			next = batches.poll();
		}
		if (next == null) return false;
		// The old reader is released only when a next one exists, so the last batch stays current
		// once the queue runs dry.
		if (reader != null) reader.release();
		reader = next;
		return true;
	}

	/** Moves to the next value; false when there is none. */
	public abstract boolean fetchNext() throws Exception;

	/** The value of the column at index of the current row; resultSetColumn is its place in the result. */
	public abstract Object readColumn(int index, int resultSetColumn) throws Exception;

	@Override
	public ResultColumn[] getColumns() {
		return columns;
	}

	@Override
	public boolean next() throws Exception {
		if (closed) return false;
		return fetchNext();
	}

	@Override
	public Object getValue(int index) throws Exception {
		// Here a column's index is also its place in the result.
		return readColumn(index, index);
	}

	/** Reads and drops the replies not read, so the connections stay in step. */
	@Override
	public void close() {
		if (closed) return;
		// Set before releasing, so a second close does nothing and next returns false.
		closed = true;
		if (reader != null) reader.release();
		// Batches never read are released too, so their replies are taken off the connections.
		synchronized (lock) {
			for (KeyValueReader batch : batches) batch.release();
			batches.clear();
		}
	}
}
