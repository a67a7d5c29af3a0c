package BribeBex;

/**
 * The owner of a periodic task: PeriodicTaskRunner calls runTask on every tick of its timer.
 */
interface TaskOwner {
	/**
	 * Called once per tick of the PeriodicTaskRunner timer.
	 */
	void runTask();
}
