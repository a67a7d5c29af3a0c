package BribeBex;

/**
 * Callback receiving boolean statuses for count rows starting at first.
 */
public abstract interface RowStatusListener extends Listener {
	public abstract void onRowStatus(int first, int count,
			boolean[] statuses);
}
