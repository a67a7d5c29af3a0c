/*
 * Mutable per-reply state exposed as public fields: indexes, statistics, timing and counts,
 * pending reads and writes, and key and value bytes. clone returns whatever the superclass clone
 * produces, and no field is copied deeply here.
 */
package BribeBex;

import java.util.Vector;

class ReplyBuffer extends NamespaceBase 
{
	public IndexStore primaryIndex = new IndexStore(); 
	public IndexStore secondaryIndex = new IndexStore(); 
	public StatsCollector stats = new StatsCollector(); 
	
	public long startTime = 0;
	public long endTime = 0;
	public long byteCount = 0;
	public long rowCount = 0;
	public Vector pendingWrites = new Vector();
	public Vector pendingReads = new Vector();
	public boolean closed = false;
	public int retryCount = 0;
	public byte[] keyBytes = EMPTY_BYTES;
	public byte[] valueBytes = EMPTY_BYTES;
	
	
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}	
}
