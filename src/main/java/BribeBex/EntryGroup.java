package BribeBex;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of entries read as one node.
 */
public class EntryGroup extends EntryNode
{
	private final List<Entry> entries = new ArrayList<Entry>();

	public Iterable<Entry> getEntries()
	{
		// This is the group's own list, not a copy, and it starts empty.
		return entries;
	}
}
