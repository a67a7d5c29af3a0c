package BribeBex;

/**
 * A part of a WHERE clause a query builder can turn into Redis commands.
 */
abstract class Clause {
	/** True when the clause compares the named column. */
	abstract boolean references(String columnName);
}
