package BribeBex;

import java.util.List;

/**
 * A task of a ParallelMode query: on its own node connection it takes the batches of keys its
 * session (SortKey) queued, asks their TYPE (TypeScanner), reads them with the commands of their
 * types, turns the replies into rows with the query's cursor and puts the rows in pages of the
 * PageBuffer, which waits while the reader is MaxPages pages behind.
 */
class KeyReadTask extends AbstractTask {
	private final ResultPlanner planner;
	private final SelectStatement select;
	/** The table of a key pattern, or null for Keys. */
	private final KeyEntry table;
	private final PageBuffer buffer;
	private final long deadline;
	private volatile boolean cancelled;

	public KeyReadTask(String name, SortKey listener, RowLock context, ResultPlanner planner, SelectStatement select,
			KeyEntry table, PageBuffer buffer, long deadline) {
		super(name, listener, context);
		this.planner = planner;
		this.select = select;
		this.table = table;
		this.buffer = buffer;
		this.deadline = deadline;
		addProcessor(new ReadStage());
	}

	/** Stops the task after the page it is filling. */
	public void cancel() {
		cancelled = true;
	}

	public boolean isRunning() {
		return worker.isAlive();
	}

	/** The stage that reads batches until none is left, or the first error. */
	private class ReadStage implements TaskStage {
		/** The node the state's connection goes to ("" the main node). */
		private String nodeName;

		@Override
		public String describe() {
			return "Key reads of " + name;
		}

		@Override
		public void scan(TaskState state) throws Exception {
			BatchRequest batch;
			// take waits for a batch. A null batch or cancel ends the stage; cancel is seen only
			// between batches and rows.
			while (!cancelled && (batch = listener.batchQueue.take()) != null) {
				try {
					read(state, batch.getKeys());
				} catch (Exception ex) {
					// The first error ends the stage; batches still queued are left unread.
					recordError(ex instanceof DriverException ? ex : ErrorFactory2.wrap(ex));
					return;
				} finally {
					// After the pages of the batch (or its error): the reader ends once all are done.
					listener.markBatchCompleted();
				}
			}
		}

		private void read(TaskState state, List<String> keys) throws Exception {
			// The whole batch goes to the node of its first key. The connection is kept while
			// batches go to the same node.
			String node = planner.nodeOf(keys.get(0));
			if (state.getConnection() == null || !node.equals(nodeName)) {
				// The connection to the other node is released before the new one replaces it in
				// the state.
				release(state);
				state.setConnection(node.isEmpty() ? context.createMainNode() : context.createNode(node));
				nodeName = node;
			}
			RedisConnection2 connection = (RedisConnection2) state.getConnection();
			TypeScanner types = new TypeScanner(deadline, keys, context);
			types.scan(state);
			CompositeStatement commands = new CompositeStatement(deadline, context.getSettings());
			planner.addReads(planner.newFetcher(select, connection), table, keys, types.getScannedTypes(), commands);
			// No command, for example when no key has a type that can be read, gives no rows and
			// no page.
			if (commands.getStatements().isEmpty()) return;
			Pipeline pipeline = new Pipeline(context);
			pipeline.addStep(commands, connection.sendCommand(commands));
			ResultCursor cursor = planner.newCursor(select, table, null);
			cursor.addBatch(new KeyValueReader(pipeline));
			try {
				// One array is refilled for every row.
				Object[] row = new Object[cursor.getColumns().length];
				BufferedRow page = null;
				while (!cancelled && cursor.next()) {
					for (int i = 0; i < row.length; i++) row[i] = cursor.getValue(i);
					// A page is taken only when there is a row to put in it; acquire may wait
					// while the reader is MaxPages behind.
					if (page == null) page = (BufferedRow) buffer.acquire();
					page.add(row);
					if (page.isFull()) {
						buffer.release(page);
						page = null;
					}
				}
				// A last page that is not full is still handed to the reader.
				if (page != null) buffer.release(page);
			} finally {
				// The cursor is closed on error and on cancel as well.
				cursor.close();
			}
		}
	}
}
