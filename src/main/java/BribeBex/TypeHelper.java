package BribeBex;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Lists of column descriptions: one column as a list, and copies of columns with properties
 * overridden.
 */
final class TypeHelper {
	private TypeHelper() {
	}

	/**
	 * A new, modifiable list.
	 */
	public static List<ResultColumn> listOf(ResultColumn column) {
		List<ResultColumn> list = new ArrayList<ResultColumn>();
		list.add(column);
		return list;
	}

	/** Copies of the columns whose properties are set to the given ones (the others kept). */
	public static List<ResultColumn> withOverrides(List<ResultColumn> columns, Hashtable properties) {
		List<ResultColumn> out = new ArrayList<ResultColumn>();
		for (ResultColumn c : columns) {
			// Each copy gets its own properties table, so the source columns keep theirs.
			Hashtable<String, String> props = new Hashtable<String, String>(c.properties);
			// Keys and values are stored as text; a given property replaces the column's one of
			// the same name.
			for (Object name : properties.keySet()) props.put(String.valueOf(name), String.valueOf(properties.get(name)));
			out.add(new ResultColumn(c.position, c.catalog, c.schema, c.table, c.baseTable, c.name, c.label, c.dataType,
					c.length, c.scale, c.precision, c.autoIncrement, c.readOnly, c.caseSensitive, c.nullable, c.unique,
					c.key, c.hidden, c.description, c.defaultValue, props));
		}
		return out;
	}
}
