package BribeBex;

/**
 * Puts the columns of a table in order: positions follow the array, and with unique set, a
 * repeated name (ignoring case) is dropped.
 */
final class SchemaColumns {
	private SchemaColumns() {
	}

	public static ResultColumn[] normalize(boolean unique, ResultColumn[] columns) {
		java.util.List<ResultColumn> result = new java.util.ArrayList<ResultColumn>();
		java.util.Set<String> names = new java.util.HashSet<String>();
		for (ResultColumn column : columns) {
			// Names are compared upper-cased, so of "Id" and "ID" only the first is kept.
			if (unique && !names.add(column.name.toUpperCase())) continue;
			// Positions are renumbered without gaps after dropped columns; the given column
			// objects are changed.
			column.position = result.size();
			result.add(column);
		}
		return result.toArray(new ResultColumn[result.size()]);
	}
}
