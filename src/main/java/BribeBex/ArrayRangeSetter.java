/*
 * Listener that receives a run of boolean values for consecutive positions.
 */
package BribeBex;

public interface ArrayRangeSetter extends Listener
{
	void fillRange(int start, int count, boolean[] values);
}
