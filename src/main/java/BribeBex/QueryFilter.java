package BribeBex;

/**
 * Chooses the table names or keys a query builder reports.
 */
interface QueryFilter {
	/**
	 * True to report the name, false to leave it out.
	 */
	boolean accept(String name);
}
