package BribeBex;

/**
 * An entry stream that reads another one, optionally leaving out its first and last node. Each
 * node passes countFlaggedEntries, and each entry (alone or in a group) clearFlagIfDuplicate, which
 * subclasses override to change flags.
 */
public class EntryFilter implements EntryStream
{
	private final EntryStream instream;
	private final boolean skipStartEntry;
	private final boolean skipEndEntry;
	private boolean started;
	private EntryNode pending;

	public EntryFilter(EntryStream instream, boolean skipStartEntry, boolean skipEndEntry)
	{
		this.instream = instream;
		this.skipStartEntry = skipStartEntry;
		this.skipEndEntry = skipEndEntry;
	}

	@Override
	public EntryNode read() throws Exception
	{
		// The first read primes a one-node lookahead. When the start entry is dropped, one more
		// node is read.
		if (!started)
		{
			started = true;
			pending = instream.read();
			if (skipStartEntry && pending != null)
				pending = instream.read();
		}
		EntryNode node = pending;
		// After the end, further calls return null without reading the source again.
		if (node == null)
			return null;
		pending = instream.read();
		// The lookahead is what lets the last node be recognised: with both skips, A B C gives
		// only B.
		if (skipEndEntry && pending == null)
			return null;
		// This is called for every node that is returned, but its result is not used here.
		countFlaggedEntries(node);
		if (node instanceof EntryGroup)
		{
			// A group is returned as itself, so overrides must change member flags in place. Only
			// a single Entry is replaced by what clearFlagIfDuplicate returns.
			for (Entry e : ((EntryGroup)node).getEntries())
				clearFlagIfDuplicate(e);
			return node;
		}
		if (node instanceof Entry)
			return clearFlagIfDuplicate((Entry)node);
		return node;
	}

	/**
	 * True when the node holds a flagged entry.
	 */
	protected boolean countFlaggedEntries(EntryNode node) throws Exception
	{
		if (node instanceof Entry)
			return ((Entry)node).flagged;
		if (node instanceof EntryGroup)
			for (Entry e : ((EntryGroup)node).getEntries())
				if (e.flagged)
					return true;
		return false;
	}

	protected Entry clearFlagIfDuplicate(Entry e) throws Exception
	{
		return e;
	}
}
