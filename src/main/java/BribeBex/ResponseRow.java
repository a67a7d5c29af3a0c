package BribeBex;

import java.util.List;
import java.util.Map;

/**
 * A ResultRow made at once from its column positions by name and its values, with the row it was
 * copied from (null for none).
 */
public class ResponseRow extends ResultRow {

	/**
	 * The column map gives each column name's position in the values list.
	 */
	public ResponseRow(boolean dirty, Map columnMap, List values, ResultRow source) {
		setDirty(dirty);
		setColumnMap(columnMap);
		setValues(values);
	}
}
