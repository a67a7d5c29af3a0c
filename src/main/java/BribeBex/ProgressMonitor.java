package BribeBex;

/**
 * Receives the progress of a table job: rows done so far of the total (-1 when unknown).
 */
public interface ProgressMonitor {
	/**
	 * total is -1 when unknown, so compute a fraction only when total is positive.
	 */
	void onProgress(long done, long total);
}
