/*
 * Tracks one session's outstanding work across three queues: single-key commands, de-duplicated
 * key batches and built stream requests. Each queue method raises a queued counter and the
 * matching mark method raises a completed counter, so allDone reports true only when every
 * completed count has caught up. Results are added under a lock and polled by nextResult, which
 * first flushes the queues and rethrows any stored failure. The first reported error is kept apart
 * from the failure.
 */
package BribeBex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

class SortKey
{
	private String poolName;
	private long sessionId;
	private DataProviderException failure;
	private ConnectionConfig config;
	
	public StreamQueue streamQueue;
	public CommandQueue commandQueue;
	public BatchQueue batchQueue;

	/**
	 * Holds every key ever sent in a batch, so queueBatch skips a key already seen, even across
	 * calls.
	 */
	private HashSet<String> seenKeys;
	
	/**
	 * AtomicInteger lets increments from any thread change these counters without the lock.
	 */
	public AtomicInteger queued = new AtomicInteger( 0 );
	public AtomicInteger completed = new AtomicInteger( 0 );
	public AtomicInteger batchesQueued = new AtomicInteger( 0 );
	public AtomicInteger batchesCompleted = new AtomicInteger( 0 );
	public AtomicInteger streamsQueued = new AtomicInteger( 0 );
	public AtomicInteger streamsCompleted = new AtomicInteger( 0 );

	/**
	 * Raw list of RequestResult, used first in, first out, and touched only while holding lock.
	 */
	private LinkedList results = new LinkedList();

	private RequestBuilder requestBuilder;
	private ExecutionContext context;
	
	private Object lock = new Object();
	
	/**
	 * Queues one command of cmdType per key in list order; duplicate keys are queued again, unlike
	 * in batches.
	 */
	public SortKey( long sessId, int cmdType, List<String> keys, String poolName, RequestBuilder requestBuilder, ExecutionContext context, ConnectionConfig config )
	{
		this.poolName = poolName;
		this.config = config;
		this.context = context;
		this.sessionId = sessId;
		this.requestBuilder = requestBuilder;
		
		seenKeys = new HashSet<String>();
		commandQueue = new CommandQueue( this.poolName, this, this.config );

		for ( int i = 0; i < keys.size(); i++ )
			this.queueCommand( cmdType, keys.get( i ) );
	}
	
	/**
	 * Sends all keys as at most one batch after dropping duplicates; an empty or all-duplicate
	 * list queues nothing.
	 */
	public SortKey( long sessId, List<String> keys, String poolName, RequestBuilder requestBuilder, ExecutionContext context, ConnectionConfig config )
	{
		this.poolName = poolName;
		this.config = config;
		this.context = context;
		this.sessionId = sessId;
		this.requestBuilder = requestBuilder;
		
		seenKeys = new HashSet<String>();
		batchQueue = new BatchQueue( this.poolName, this, this.config );
		this.queueBatch( keys );
	}
	
	public void flush()
	{
		if ( commandQueue != null )
			commandQueue.flush();
		if ( batchQueue != null )
			batchQueue.flush();
		if ( streamQueue != null )
			streamQueue.flush();
	}
	
	/**
	 * Example: with queued 3 and completed 2 the result is false whatever the batches show; with
	 * no work queued, all counts are zero and the result is true.
	 */
	public boolean allDone()
	{
		boolean result = true;
		
		if ( completed.get() < queued.get() )
			result = false;
		else if ( batchesCompleted.get() < batchesQueued.get() )
			result = false;
		else if ( streamsCompleted.get() < streamsQueued.get() )
			result = false;
		
		return result;
	}
	
	public RequestResult nextResult()
		throws DataProviderException
	{
		RequestResult result = null;

		// A stored failure takes priority over waiting results; since nothing here clears failure,
		// each later call flushes and throws it again.
		if ( failure != null )
		{
			this.flush();
			throw failure;
		}
		
		synchronized( lock )
		{
			// Null means no result is waiting right now, not that the work is finished; allDone
			// answers that.
			if ( results.size() > 0 )
				result = (RequestResult)results.poll();
		}
		
		return result;
	}
	
	public void addResult( RedisRequest req, ResponseReader res )
	{
		synchronized( lock )
		{
			results.add( new RequestResult( req, res ) );
		}
	}
	
	public void queueCommand( int cmdType, String key )
	{
		// Created lazily, because the batch constructor leaves commandQueue null.
		if ( commandQueue == null )
			commandQueue = new CommandQueue( poolName, this, config );

		commandQueue.enqueue( new CommandRequest( cmdType, sessionId, key ) );
		queued.incrementAndGet();
	}
	
	public void queueRequest( CommandRequest cmd )
	{
		if ( commandQueue == null )
			commandQueue = new CommandQueue( poolName, this, config );
		
		// A request that is already done is dropped without touching queued, so it never holds up
		// allDone.
		if ( cmd.isDone() == false )
		{
			commandQueue.enqueue( cmd );
			queued.incrementAndGet();
		}
	}
	
	public void markCommandCompleted()
	{
		completed.incrementAndGet();
	}

	public void queueBatch( List<String> keys )
	{
		if ( batchQueue == null )
			batchQueue = new BatchQueue( poolName, this, config );

		List<String> batch = new ArrayList<String>();
		
		for ( int i = 0; i < keys.size(); i++ )
		{
			if ( seenKeys.contains( keys.get( i ) ) == false )
			{
				batch.add( keys.get( i ) );
				seenKeys.add( keys.get( i ) );
			}
		}
		
		// Example: with a already seen, keys a, b, b queue one batch containing b; if every key
		// was seen, batchesQueued stays unchanged.
		if ( batch.size() == 0 )
			return;
		
		batchQueue.enqueue( new BatchRequest( sessionId, batch, config ) );
		batchesQueued.incrementAndGet();
	}
	
	public void markBatchCompleted()
	{
		batchesCompleted.incrementAndGet();
	}

	public void queueStream( long key, List<String> flds, List<String> vals )
	{
		if ( streamQueue == null )
			streamQueue = new StreamQueue( poolName, this, config );
		
		RedisRequest req = null;
		
		try
		{
			req = new RedisRequest( key, config.getOptions() );
			requestBuilder.build( req, flds, vals, context );
			streamQueue.enqueue( new StreamRequest( key, req ) );
			// The counter is raised only after a successful enqueue; a failure while building
			// leaves no trace in the counters, and is kept as the session's failure.
			streamsQueued.incrementAndGet();
		}
		catch ( Exception err )
		{
			// The error is stored for nextResult to throw rather than rethrown here, so the caller
			// of queueStream sees no exception.
			setFailure( DataProviderException.of( ErrorFactory2.wrap( err ) ) );
		}
	}
	
	public void markStreamCompleted()
	{
		streamsCompleted.incrementAndGet();
	}
	
	public long getSessionId()
	{
		return sessionId;
	}
	public void setFailure( DataProviderException error )
	{
		failure = error;
		// Also offered as the reported error, which is kept only if none was recorded before.
		reportError( error );
	}

	// The first error a task that works for this session reports (AbstractTask.recordError).
	private volatile DriverException error;

	public void reportError( DriverException error )
	{
		if ( this.error == null )
			this.error = error;
	}

	public DriverException getError()
	{
		return error;
	}
}
