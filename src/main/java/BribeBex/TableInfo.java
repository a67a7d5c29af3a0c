package BribeBex;

import java.util.List;

/**
 * A table as DatabaseMetaData.getTables lists it, with its properties (IsInsertable, ...,
 * other:keypattern) as a flat list of names and values.
 */
public class TableInfo {
	public final String catalog;
	public final String schema;
	public final String name;
	public final String type;
	public final String description;
	public final String remarks;
	private final List properties;

	public TableInfo(String catalog, String schema, String name, String type, String description, String remarks,
			boolean system, List properties) {
		this.catalog = catalog;
		this.schema = schema;
		this.name = name;
		this.type = type;
		this.description = description;
		this.remarks = remarks;
		this.properties = properties;
	}

	/** The value of the named property, or null. */
	public String getProperty(String name) {
		// Properties alternate name, value; a trailing name with no value is skipped, and a null
		// list gives null.
		for (int i = 0; properties != null && i + 1 < properties.size(); i += 2) {
			// Names compare ignoring case, and the first match wins.
			if (Settings.equalsIgnoreCase(name, String.valueOf(properties.get(i)))) {
				Object value = properties.get(i + 1);
				return value == null ? null : value.toString();
			}
		}
		return null;
	}
}
