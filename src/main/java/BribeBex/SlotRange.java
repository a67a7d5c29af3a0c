package BribeBex;

/**
 * A range of cluster slots, both ends included, and the node that serves it.
 */
class SlotRange {
	public int start;
	public int end;
	public String nodeName;
}
