package BribeBex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One item of a schema file (a table, a column, or the file itself) with its attributes by name.
 */
public class SchemaItem {
	/**
	 * Keys ignore case, so put("Name") and put("NAME") share one entry, and toList lists names in
	 * case-insensitive sorted order.
	 */
	private final Map<String, String> attributes = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

	public void put(String name, String value) {
		attributes.put(name, value);
	}

	public String get(String name) {
		return attributes.get(name);
	}

	/** The attributes as one flat list of names and values, as TableInfo keeps its properties. */
	public List<String> toList() {
		List<String> list = new ArrayList<String>();
		for (Map.Entry<String, String> entry : attributes.entrySet()) {
			list.add(entry.getKey());
			list.add(entry.getValue());
		}
		return list;
	}
}
