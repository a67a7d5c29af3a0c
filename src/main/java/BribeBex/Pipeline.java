/*
 * Queues CompositeStatement steps, each paired with the ResponseSink its reply is read from, and
 * reads them in order through the shared index. A read failing with retry information or batch
 * failures has its commands regrouped per connection, keyed by client name, in pendingErrors.
 * After the pass, the lists are reset, each group is sent on the connection found by that key, and
 * the reading method calls itself over the new steps. run sums integer replies, the boolean
 * readers stop at the first true reply, and the remaining accessors delegate to the step or sink
 * at index.
 */
package BribeBex;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

class Pipeline extends ResponseSink {
	private List<CompositeStatement> steps;
	private List<ResponseSink> sinks;
	/** steps that have to be sent again under another lock, keyed by that lock's key */
	private Hashtable<String, CompositeStatement> pendingErrors;
	private RowLock context;
	private int index = 0;

	public Pipeline(RowLock context) {
		super(null, null, null);
		this.context = context;
		this.steps = new ArrayList<CompositeStatement>();
		this.sinks = new ArrayList<ResponseSink>();

		ClusterOptions settings = context.getSettings();

		// A positive queryTimeout fixes an absolute deadline, for example now plus 5000 ms; every
		// CompositeStatement built for a resend is given that same deadline.
		if (settings.queryTimeout > 0) {
			deadline = System.currentTimeMillis() + settings.queryTimeout;
		}
	}

	/**
	 * The two lists stay aligned by position: step i is always read from sink i.
	 */
	public void addStep(CompositeStatement cmd, ResponseSink sink) {
		sinks.add(sink);
		steps.add(cmd);
	}

	public void advance() {
		++index;
	}

	public boolean isDone() {
		return index >= steps.size();
	}

	/**
	 * Maps the current record of the step at index to the given field names; index must still
	 * point at a step.
	 */
	public Hashtable fetchResults(String[] fieldNames) throws DriverException {
		Hashtable results = null;

		CompositeStatement result = steps.get(index);
		results = result.current().toMap(fieldNames);

		return results;
	}

	int run() throws DriverException {
		int ret = 0;

		// Needed because the do-while reads steps.get(index) before it checks isDone.
		if (index >= steps.size()) {
			return ret;
		}

		do {
			try {
				CompositeStatement cs = steps.get(index);
				// Integer replies add up across steps and resend passes: replies 2 and 3, plus a
				// third step resent and answering 1, return 6.
				ret += cs.readInt(sinks.get(index));
			} catch (DriverException e) {
				if (ErrorInspector.findRetryInfo(e) != null) {
					// A retry error resends the whole failed step with its current arguments; a
					// batch error resends only each command it lists, with the step's command
					// type; any other error propagates.
					recordFailureAt(index, ErrorInspector.getRetryLocks(e));
				} else if (ErrorInspector.findBatchFailures(e) != null) {
					CompositeStatement cs = steps.get(index);
					RedisCommand.CommandType cmdType = cs.getType();

					while (ErrorInspector.hasNextFailure(e)) {
						recordFailure(cmdType, ErrorInspector.getFailureParams(e), ErrorInspector.getFailureLocks(e));
					}
				} else {
					throw e;
				}
			} finally {
				// The step is passed even when an error propagates, so a later read starts after
				// it.
				advance();
			}
		} while (!isDone());

		if (pendingErrors != null) {
			// New lists and index 0 mean the next pass reads only the regrouped steps, one per
			// connection.
			reset();

			Enumeration lockKeys = pendingErrors.keys();

			while (lockKeys.hasMoreElements()) {
				String key = (String) lockKeys.nextElement();
				CompositeStatement p = pendingErrors.get(key);
				RedisConnection2 lock = context.lockByKey(key);
				addStep(p, lock.sendCommand(p));
			}

			pendingErrors.clear();
			// The table is dropped before the recursive pass, so failures during the resend start
			// a new grouping.
			pendingErrors = null;

			ret += run();
		}

		return ret;
	}

	/**
	 * Reads steps in order until one reports success and leaves index on that step for the
	 * accessors. Failures recorded before a success stay pending and are resent only when no step
	 * succeeds.
	 */
	public boolean execBoolean() throws DriverException {
		boolean ret = false;

		do {
			CompositeStatement p = null;

			try {
				p = steps.get(index);
				ret = p.readSuccess(sinks.get(index));

				if (ret) {
					break;
				}

				advance();
			} catch (DriverException e) {
				if (ErrorInspector.findRetryInfo(e) != null) {
					recordFailureAt(index, ErrorInspector.getRetryLocks(e));
					// The failed read already took the step's reply; the loop goes on with the next
					// step, as after a false result.
					advance();
				} else {
					throw e;
				}
			}
		} while (!isDone());

		if (!ret && pendingErrors != null) {

			reset();

			Enumeration lockKeys = pendingErrors.keys();

			while (lockKeys.hasMoreElements()) {
				String key = (String) lockKeys.nextElement();
				CompositeStatement p = pendingErrors.get(key);
				RedisConnection2 lock = context.lockByKey(key);
				addStep(p, lock.sendCommand(p));
			}

			pendingErrors.clear();
			pendingErrors = null;

			ret = execBoolean();
		}

		return ret;
	}

	/**
	 * Same flow as execBoolean, but each reply is read with readBoolean.
	 */
	public boolean execBooleanAlt() throws DriverException {
		boolean ret = false;

		do {
			CompositeStatement p = null;

			try {
				p = steps.get(index);
				ret = p.readBoolean(sinks.get(index));
				if (ret) {
					break;
				}

				advance();
			} catch (DriverException e) {
				if (ErrorInspector.findRetryInfo(e) != null) {
					recordFailureAt(index, ErrorInspector.getRetryLocks(e));
					advance();
				} else {
					throw e;
				}
			}
		} while (!isDone());

		if (!ret && pendingErrors != null) {

			reset();

			Enumeration lockKeys = pendingErrors.keys();

			while (lockKeys.hasMoreElements()) {
				String key = (String) lockKeys.nextElement();
				CompositeStatement p = pendingErrors.get(key);
				RedisConnection2 lock = context.lockByKey(key);
				addStep(p, lock.sendCommand(p));
			}

			pendingErrors.clear();
			pendingErrors = null;

			ret = execBooleanAlt();
		}
		return ret;
	}

	/**
	 * On a retry error the step is recorded and execBoolean reads on from the same index; if
	 * nothing succeeds the result is null, otherwise the array is read again from the step where
	 * execBoolean stopped.
	 */
	public String[] listNames() throws DriverException {
		while (true) {
			try {
				return steps.get(index).readStringArray(sinks.get(index));
			} catch (DriverException e) {
				if (ErrorInspector.findRetryInfo(e) != null) {
					recordFailureAt(index, ErrorInspector.getRetryLocks(e));
					if (!execBoolean()) {
						return null;
					}
				} else {
					throw e;
				}
			}
		}
	}

	public String[] listValues() throws DriverException {
		while (true) {
			try {
				return steps.get(index).readStrings(sinks.get(index));
			} catch (DriverException e) {
				if (ErrorInspector.findRetryInfo(e) != null) {
					recordFailureAt(index, ErrorInspector.getRetryLocks(e));
					if (!execBoolean()) {
						return null;
					}
				} else {
					throw e;
				}
			}
		}
	}

	/**
	 * These accessors all read the step at index, so they reflect whichever step the last read
	 * stopped on.
	 */
	public String getCurrentName() throws DriverException {
		return steps.get(index).currentName();
	}

	public String extractKey(String[] strings) throws DriverException {
		return steps.get(index).extractKey(strings);
	}

	public String extractValue(String[] strings) throws DriverException {
		return steps.get(index).extractValue(strings);
	}

	public String typeName() throws DriverException {
		return steps.get(index).typeName();
	}

	public String extractField(String[] strings) throws DriverException {
		return steps.get(index).extractField(strings);
	}

	public int getKind() {
		return steps.get(index).getKind();
	}

	public CompositeStatement currentStep() {
		return steps.get(index);
	}

	// The names RowLock reads a pipeline with.

	private String[] row;
	/**
	 * Created on the first nextRow call and kept, so later rows continue from where the reader
	 * stopped.
	 */
	private KeyValueReader entries;

	public boolean isFinished() {
		return isDone();
	}

	/**
	 * Reads the next value of the keys the steps read, as a row of its field name (a hash field,
	 * else the 1-based position), value and score; the step the row came from (getStatement) tells
	 * its type. False when no value is left.
	 */
	public boolean nextRow() throws DriverException {
		if (entries == null) entries = new KeyValueReader(this);
		while (!entries.isExhausted()) {
			if (entries.hasValue()) {
				int position = entries.nextValuePosition();
				row = new String[] { entries.getFieldName(position), entries.getValue(position), entries.getScore(position) };
				currentStep().setRowType(entries.getType());
				return true;
			}
			// A position without a value is skipped; the loop ends only on a value or when the
			// reader is exhausted.
			entries.advance();
		}
		return false;
	}

	public String[] getRow() {
		return row;
	}

	public CompositeStatement getStatement() {
		return currentStep();
	}

	public void nextResult() {
		advance();
	}

	/**
	 * Every sink gets the connection, including those of steps already read.
	 */
	@Override
	public void applyTo(RedisConnection2 connection) {
		for (int i=0; i<sinks.size(); i++) {
			sinks.get(i).applyTo(connection);
		}
	}

	@Override
	public String getLastName() throws DriverException {
		return sinks.get(index).getLastName();
	}

	@Override
	public String getNameAt(int pos) throws DriverException {
		return sinks.get(index).getNameAt(pos);
	}

	private void reset() {
		index = 0;
		steps = new ArrayList<CompositeStatement>();
		sinks = new ArrayList<ResponseSink>();
	}

	/**
	 * Failures sent to the same connection share one CompositeStatement: three failures, two
	 * mapped to client name "a" and one to "b", produce two resend steps.
	 */
	private void recordFailure(RedisCommand.CommandType cmdType,
					String[] params, String[] locks) throws DriverException {
		if (pendingErrors == null) {
			pendingErrors = new Hashtable<String, CompositeStatement>();
		}

		RedisConnection2 lock = context.lockFor(locks);
		String lockKey = lock.getClientName();
		CompositeStatement p = null;

		if (pendingErrors.containsKey(lockKey)) {
			p = pendingErrors.get(lockKey);
		} else {
			p = new CompositeStatement(deadline, context.getSettings());
			pendingErrors.put(lockKey, p);
		}
		p.addRecord(cmdType, params);
	}

	/**
	 * Like recordFailure, but the command type and arguments come from the step at pos.
	 */
	private void recordFailureAt(int pos, String[] locks) throws DriverException {
		RedisConnection2 lock = context.lockFor(locks);
		String lockKey = lock.getClientName();
		CompositeStatement step = steps.get(pos);

		if (pendingErrors == null) {
			pendingErrors = new Hashtable<String, CompositeStatement>();
		}

		CompositeStatement p = null;

		if (pendingErrors.containsKey(lockKey)) {
			p = pendingErrors.get(lockKey);
		} else {
			p = new CompositeStatement(deadline, context.getSettings());
			pendingErrors.put(lockKey, p);
		}

		p.addRecord(step.getType(), step.currentArgs());
	}
}
