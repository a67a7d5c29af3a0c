package BribeBex;

import java.util.List;

/**
 * Receives each row a query view reads, in order; returning false stops the read after that row.
 */
public interface RowFeeder {
	/**
	 * Called once per row in read order; returning false ends the read after this row.
	 */
	boolean feed(List<Object> row) throws Exception;
}
