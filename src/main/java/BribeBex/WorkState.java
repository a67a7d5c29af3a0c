package BribeBex;

/**
 * The state of a work item; a new item is Idle.
 */
enum WorkState {
	/**
	 * The only state, so every item is Idle.
	 */
	Idle
}
