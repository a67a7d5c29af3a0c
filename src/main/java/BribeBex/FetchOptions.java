package BribeBex;

/**
 * How rows are fetched from a virtual table: at most maxRows rows (0 for all).
 */
class FetchOptions {
	public int maxRows;
}
