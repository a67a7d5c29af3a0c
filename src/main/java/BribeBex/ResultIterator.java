/*
 * Runs a command, pipeline or script on a worker thread and passes its results to a consumer
 * through a bounded queue. The worker uses a copy of the caller's ExecContext with this object as
 * message listener, so each onResult copies a record and enqueues it. DriverExceptions from the
 * call are queued as well. hasNext and nextRecord start the worker on first use, then wait on lock
 * until data arrives, the worker finishes or the timeout passes. lock guards the queue, state and
 * limits, and signalAll wakes waiters after each change.
 */
package BribeBex;

import java.util.Hashtable;
import java.util.LinkedList;

public class ResultIterator implements MessageListener
{
	/**
	 * Holds ResponseContext records and DriverException items in arrival order; an error is
	 * delivered at its place in that order.
	 */
	private LinkedList queue = new LinkedList();
	private Thread worker = null;
	private final Object lock = new Object();

	/**
	 * 0 means not started, 1 running, 2 failed or cancelled, and 3 worker finished.
	 */
	private int state = 0;
	private DriverException lastError = null;
	/**
	 * Zero disables the inactivity check in checkTimeout.
	 */
	private long lastActivity = 0;
	private CancellationToken cancelSource;
	private ExecContext call = null;
	private String command = null;
	private PipelineCall pipelineCall = null;
	private RsbScriptParser scriptCall = null;

	private ResponseItem connection = null;

	private ResponseContext recordHolder = null;
	/**
	 * Selects which of command, pipelineCall or scriptCall CallerTask runs.
	 */
	private int callType = 0; // 0: command, 1: pipeline, 2: script

	private int queueCapacity = 5000;
	/**
	 * On a full queue, policy 0 drops the incoming record, while policy 1 blocks the worker until
	 * there is room or the iterator fails.
	 */
	private int overflowPolicy = 1;
	/**
	 * 120000 ms is 120 seconds without any consumer activity before checkTimeout throws.
	 */
	private int timeoutMillis = 120000;

	private MessageListener listener = null;
	private ProgressCallback stateListener = null;
	private StatusSink statusSink = null;

	private ResultIterator(ScriptContext context, String command, ResponseItem connection)
		 throws DriverException
	{
		cancelSource = new CancellationToken();
		// Each constructor forks the caller's context with its own cancellation token, so fail can
		// cancel this call alone.
		call = copyCall(context.getExecContext(), this, cancelSource);
		this.callType = 0;
		this.command = command;
		this.connection = connection;
	}

	private ResultIterator(ScriptContext context, PipelineCall pipelineCall, ResponseItem connection)
		 throws DriverException
	{
		cancelSource = new CancellationToken();
		call = copyCall(context.getExecContext(), this, cancelSource);
		this.callType = 1;
		this.pipelineCall = pipelineCall;
		this.connection = connection;
	}

	private ResultIterator(ScriptContext context, RsbScriptParser scriptCall, ResponseItem connection)
		 throws DriverException
	{
		cancelSource = new CancellationToken();
		call = copyCall(context.getExecContext(), this, cancelSource);
		this.callType = 2;
		this.scriptCall = scriptCall;
		this.connection = connection;
	}

	private void applyProperties(Hashtable properties)
		 throws DriverException
	{
		if (properties != null) {
			PropertyBinder.apply(call, properties);
		}
	}

	private void setListener(MessageListener listener)
	{
		this.listener = listener;
	}

	public void setQueueSize(int size)
		 throws DriverException
	{
		if (size <= 0) {
			throw new DriverException("rsb:iterator", "Invalid queue size.");
		}

		// Signals waiters so that a worker blocked on the old capacity rechecks against the new
		// one.
		if (queueCapacity != size) {
			synchronized (lock) {
				queueCapacity = size;
				ThreadUtil.signalAll(lock);
			}
		}
	}

	public void setOverflowPolicy(int policy)
		 throws DriverException
	{
		if (policy != 0 && policy != 1) {
			throw new DriverException("rsb:iterator", "Unknown overflow policy.");
		}

		if (overflowPolicy != policy) {
			synchronized (lock) {
				overflowPolicy = policy;
				ThreadUtil.signalAll(lock);
			}
		}
	}

	public void setTimeoutSeconds(int seconds)
	{
		// The value is stored in milliseconds, so 30 gives 30000. Zero or a negative value turns
		// the timeout off.
		if (timeoutMillis != seconds) {
			synchronized (lock) {
				timeoutMillis = seconds * 1000;
			}
		}
	}

	public void markActivity()
	{
		synchronized (lock) {
			// When the timeout is off, this stores 0, which also turns the check off.
			lastActivity = timeoutMillis > 0 ? System.currentTimeMillis() : 0;
		}
	}

	public boolean isFinished()
	{
		// True only once the worker has ended and every queued item has been taken.
		return state == 3 && queue.size() <= 0;
	}

	public void setStateListener(ProgressCallback stateListener)
	{
		this.stateListener = stateListener;
	}

	/**
	 * A timeout of 0 only starts the worker, a negative timeout waits with no deadline, and a
	 * positive one waits that many milliseconds.
	 */
	public boolean hasNext(int timeout)
		 throws DriverException
	{
		checkTimeout(false);
		waitForData(timeout);
		return queue.size() > 0;
	}

	public ResponseItem nextRecord()
		 throws DriverException
	{
		ResponseContext[] records = new ResponseContext[1];
		// Throws if the queue is still empty after waiting, or if the head item is an error. The
		// record is returned wrapped as a detached event.
		drainRecords(records, 0, 1);
		ResponseEvent event = new ResponseEvent(records[0]);
		event.setDetached(true);
		return event;
	}

	public void fail(DriverException error)
	{
		// Acts only while running, so a second failure or a failure after completion is ignored.
		if (state != 1) {
			return;
		}

		cancelSource.cancel();
		setError(error);
		setState(2);
		synchronized (lock) {
			// The worker's own finally sets state 3, so interrupting is only needed when it has
			// not got there yet, and not when the worker fails itself: its next onResult throws.
			if (state != 3 && worker != ThreadUtil.currentThread()) { // The worker has not ended
				worker.interrupt();
				worker = null;
				setState(3);
			}
		}

	}

	@Override
	public void onResult(ExecContext ctx, ResponseContext result)
		 throws DriverException
	{
		// The external listener sees the original result before it is copied or relabeled.
		if (listener != null) {
			listener.onResult(ctx, result);
		}

		ResponseContext resultCopy;

		// With stringsOnly but without option 40, the original object itself is queued uncopied.
		// With option 40, a strings copy is queued and the original is relabeled *.
		if (ctx.options != null && ctx.options.stringsOnly) {
			if (ExecOptions.isEnabled(40)) {
				resultCopy = ResponseContext.copyStrings(result, false);
				result.setLabel("*");
			} else {
				resultCopy = result;
			}
		} else {
			resultCopy = ResponseContext.copy(result, false);
		}
		enqueue(resultCopy);
		// Once failed, the rethrown error aborts the worker's call, and CallerTask later skips
		// queuing that same error again.
		if (state == 2) {
			if (lastError == null) {
				lastError = new CancelledException(null);
			}
			throw lastError;
		}
	}

	private void checkTimeout(boolean wait)
		 throws DriverException
	{
		// For example, with the default 120000 and the last activity 130 s ago, the check throws.
		// With lastActivity or timeoutMillis at zero or below, it never throws.
		if (lastActivity <= 0 || timeoutMillis <= 0 || System.currentTimeMillis() - lastActivity <= timeoutMillis)
			return;

		// if the queue has an error, it is much better to show the error
		if (!wait) {
			synchronized (lock) {
				for (Object o : queue) {
					if (o instanceof DriverException) {
						throw (DriverException)o;
					}
				}
			}
		}

		throw new DriverException("rsb:iterator", "Timeout.");
	}

	private int drainRecords(ResponseContext[] records, int offset, int count)
		 throws DriverException
	{
		if (records == null || records.length <= 0 || count <= 0) {
			return 0;
		}
		// The count is clipped to the room left after offset. With length 1 and offset 1, nothing
		// fits and 0 is returned.
		if (offset + count > records.length) {
			count = records.length - offset;
		}
		if (count <= 0) {
			return 0;
		}

		checkTimeout(false);

		waitForData(-1);

		int drained = 0;
		DriverException error = null;
		synchronized (lock) {
			if (queue.size() <= 0) {
				throw new DriverException("rsb:iterator", "No available item.");
			}

			// Takes consecutive records and stops before an error once at least one record was
			// taken, so that error is reported by the next call. An error at the head is removed
			// and thrown.
			while (queue.size() > 0 && count > drained && error == null) {
				Object item = queue.peek();
				if (!(item instanceof ResponseContext) && drained != 0) {
					break;
				}
				if (item instanceof ResponseContext) {
					records[offset + (drained++)] = (ResponseContext)item;
				} else if (item instanceof DriverException) {
					error = (DriverException)item;
				} else {
					error = new DriverException("rsb:iterator", "Unknown object.  Should not happen. " + item);
				}

				queue.poll();
			}

			// Resets the inactivity clock and wakes a producer that may be blocked on a full
			// queue.
			markActivity();
			ThreadUtil.signalAll(lock);
		}

		if (error != null) {
			throw error;
		}

		return drained;
	}

	private void enqueue(Object item)
	{
		try {
			checkTimeout(true);
			synchronized (lock) {
				// Errors bypass the capacity check so they always reach the consumer.
				if (queue.size() >= queueCapacity && !(item instanceof DriverException)) {
					switch (overflowPolicy) {
						case 0:
							break;
						case 1:
						{
							// Polls every 20 ms. If the loop exits because the state became 2, the
							// item is still added beyond capacity.
							while (queue.size() >= queueCapacity && state != 2) {
								ThreadUtil.waitOn(lock, 20);
								checkTimeout(true);
							}
							queue.add(item);
							ThreadUtil.signalAll(lock);
							break;
						}
						default:
						{
							throw new DriverException("rsb:iterator", "Unknown overflow policy.");
						}
					}
				} else {
					// Always add even if exceeded when waiting for an exception.
					// *** queueCapacity is also a barrier for exploding worker read ahead.
					queue.add(item);
					ThreadUtil.signalAll(lock);
				}
			}
		} catch (DriverException error) {
			// Reached on a timeout or an unknown policy. The failing error is passed to fail, and
			// an error item being enqueued is still added.
			if (item instanceof DriverException) {
				// An error item is still queued so that the reader receives it.
				try {
					synchronized (lock) {
						queue.add(item);
						ThreadUtil.signalAll(lock);
					}
				} catch (Exception e) {
					// ignored
				}
			}
			fail(error);
		}
	}

	private void waitForData(int timeout)
		 throws DriverException
	{
		// Unlocked fast path: when items are already queued, no start or wait is needed.
		if (queue.size() > 0) {
			return;
		}

		synchronized (lock) {
			// Only the first caller in state 0 starts the worker. The record holder is derived
			// from the connection's record so the call runs against it.
			if (state == 0) { // Only the first query will start
				if (this.connection != null) {
					this.recordHolder = ((ResponseEvent) this.connection).getRecord().derive("*",true);
				}

				// Start the worker thread that executes the call.
				worker = ThreadPool.DEFAULT.newThread(new CallerTask());
				worker.setDaemon(true);

				setState(1);
				markActivity();
				worker.start();
			}

			// A zero timeout is used by create with fetch set, to start the worker without
			// waiting.
			if (timeout == 0) {
				return;
			}

			long deadline = timeout > 0 ? System.currentTimeMillis() + timeout : 0;

			// Wakes every 20 ms to check the inactivity timeout and the deadline. The loop ends on
			// data, on state 3 or when the deadline passes.
			while (queue.size() <= 0 && state != 3 && (deadline == 0 || deadline > System.currentTimeMillis())) {
				checkTimeout(false);
				ThreadUtil.waitOn(lock, 20);
			}
		}
	}

	private void setError(DriverException error)
	{
		synchronized (lock) {
			lastError = error;
		}
	}

	private void setState(int state)
	{
		synchronized (lock) {
			this.state = state;
			ThreadUtil.signalAll(lock);

			if (stateListener != null) {
				// The listener is called while lock is held, so it runs before any waiter sees the
				// new state.
				stateListener.onProgress(this.state);
			}
		}
	}

	private static ExecContext copyCall(ExecContext ctx, MessageListener listener, CancellationToken cancelSource)
		 throws DriverException
	{
		if (ctx == null) {
			return null;
		}

		ResponseContext result = null;
		// The fork gets the caller's current record unless flag 8 is set, in which case it gets
		// null.
		if (!ctx.hasFlag(8)) {
			result = ctx.getRecord();
		}
		ExecContext copy = ctx.fork(listener, ctx.scope, ctx.session, result);
		copy.options = ExecOptions.copy(ctx.options);

		copy.cache = ctx.cache;

		// Only named parameters with non-null values are copied into the fork.
		for (int i = 0; i < copy.options.parameterNames.size(); i++) {
			String name = (String)ctx.options.parameterNames.get(i);
			if (ctx.parameters.get(name) != null) {
				copy.parameters.put(name, ctx.parameters.get(name));
			}
		}

		copy.setAttribute("cancellation", cancelSource);
		return copy;
	}

	public static ResultIterator create(ScriptContext context, Object call, ResponseItem connection, Hashtable properties, MessageListener listener, boolean fetch)
		 throws DriverException
	{
		if (context == null) {
			throw new DriverException("rsb:iterator", "The context must be set.  Shouldn't happen!");
		}

		ResultIterator result;

		// A null call is treated as a command with null text.
		if (call == null || (call instanceof String)) {
			result = new ResultIterator(context, (String)call, connection);

		} else if (call instanceof PipelineCall) {
			result = new ResultIterator(context, (PipelineCall)call, connection);

		} else if (call instanceof RsbScriptParser) {
			result = new ResultIterator(context, (RsbScriptParser)call, connection);

		} else {
			throw new DriverException("rsb:iterator", "Unknown call type.  Shouldn't happen!");
		}

		if (properties != null) {
			result.applyProperties(properties);
		}

		if (listener != null) {
			result.setListener(listener);
		}

		// fetch starts the worker at once instead of on the first hasNext or nextRecord.
		if (fetch) {
			result.waitForData(0);
		}

		return result;
	}

	class CallerTask implements Runnable
	{
		@Override
		public void run()
		{
			LogScope scope;
			Throwable throwable = null;
			scope = LogScope.open();
			try {
				try {
					ThreadUtil.currentThread().setName("RSSBus op iterator caller");
					// Fail may already have happened before the thread ran. The finally block
					// still sets state 3.
					if (state == 2) {
						return;
					}
					if (callType == 0) {
						call.executeCommand(command, recordHolder, null, null, null);

					} else if (callType == 1) {
						call.executePipeline(pipelineCall, recordHolder, null, null, null);

					} else if (callType == 2) {
						try {
							if (recordHolder != null) {
								call.pushRecord(recordHolder);
							}
							scriptCall.run(call);

						} finally {
							if (recordHolder != null) {
								call.popRecord();
							}
						}

					} else {
						throw new DriverException("rsb:iterator", "Unknown call type: " + callType + ".");
					}

				} catch (DriverException error) {
					// Skips the error that fail already recorded, which is the one onResult
					// rethrew to abort the call.
					if (!error.equals(lastError)) {
						enqueue(error);

					}

				} finally {
					// Always reached, so waiters in waitForData stop waiting even after an error.
					setState(3);
				}
			} catch (Throwable thrown) {
				throwable = thrown;
				throw thrown;
			} finally {
				if (scope != null) {
					// If closing the log scope fails after an earlier throwable, the close error
					// is attached to that throwable as suppressed instead of replacing it.
					if (throwable != null) {
						try {
							scope.close();
						} catch (Throwable closeError) {
							throwable.addSuppressed(closeError);
						}
					} else {
						scope.close();
					}
				}
			}
		}
	}
}
