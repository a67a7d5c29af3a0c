package BribeBex;

public interface ArrayRangeSetter extends ListenerBase
{
	/**
	 * Sets count flags starting at index start from values.
	 */
	void fillRange(int start, int count, boolean[] values);
}
