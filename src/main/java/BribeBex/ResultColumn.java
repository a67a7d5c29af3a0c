package BribeBex;

import java.util.Hashtable;
import java.util.List;

/**
 * The description of one column of a table or result: where it comes from, its SQL type and
 * size, its flags, and further properties by name (DataTypeName, IsRequired, SourceColumnName,
 * ...).
 */
public class ResultColumn {
	public int position;
	public String catalog;
	public String schema;
	public String table;
	public String baseTable;
	public String name;
	public String label;
	/** java.sql.Types code. */
	public int dataType;
	public int subType;
	public int length;
	public int scale;
	public int precision;
	public boolean autoIncrement;
	public boolean readOnly;
	public boolean caseSensitive;
	public boolean nullable;
	public boolean unique;
	public boolean key;
	public boolean hidden;
	public String description = "";
	public String defaultValue = "";
	public Hashtable<String, String> properties = new Hashtable<String, String>();

	/** A column of the given name, type and length. */
	public ResultColumn(String name, int dataType, int length) {
		this.name = name;
		this.label = name;
		this.dataType = dataType;
		this.length = length;
		this.precision = length;
		this.nullable = true;
	}

	public ResultColumn(int position, String catalog, String schema, String table, String baseTable, String name,
			String label, int dataType, int length, int scale, int precision, boolean autoIncrement, boolean readOnly,
			boolean caseSensitive, boolean nullable, boolean unique, boolean key, boolean hidden, String description,
			String defaultValue, Hashtable properties) {
		this(name, dataType, length);
		this.position = position;
		this.catalog = catalog;
		this.schema = schema;
		this.table = table;
		this.baseTable = baseTable;
		this.label = label;
		setRest(scale, precision, autoIncrement, readOnly, caseSensitive, nullable, unique, key, hidden, description, defaultValue);
		if (properties != null) {
			for (Object name2 : properties.keySet()) this.properties.put(String.valueOf(name2), String.valueOf(properties.get(name2)));
		}
	}

	/** As above; the properties come as a flat list of names and values. */
	public ResultColumn(int position, String catalog, String schema, String table, String name, int dataType,
			int subType, int length, int scale, int precision, boolean autoIncrement, boolean readOnly,
			boolean caseSensitive, boolean nullable, boolean unique, boolean key, boolean hidden, String description,
			String defaultValue, List properties) {
		this(name, dataType, length);
		this.position = position;
		this.catalog = catalog;
		this.schema = schema;
		this.table = table;
		this.baseTable = table;
		this.subType = subType;
		setRest(scale, precision, autoIncrement, readOnly, caseSensitive, nullable, unique, key, hidden, description, defaultValue);
		for (int i = 0; properties != null && i + 1 < properties.size(); i += 2) {
			this.properties.put(String.valueOf(properties.get(i)), String.valueOf(properties.get(i + 1)));
		}
	}

	private void setRest(int scale, int precision, boolean autoIncrement, boolean readOnly, boolean caseSensitive,
			boolean nullable, boolean unique, boolean key, boolean hidden, String description, String defaultValue) {
		this.scale = scale;
		this.precision = precision;
		this.autoIncrement = autoIncrement;
		this.readOnly = readOnly;
		this.caseSensitive = caseSensitive;
		this.nullable = nullable;
		this.unique = unique;
		this.key = key;
		this.hidden = hidden;
		this.description = description;
		this.defaultValue = defaultValue;
	}

	public String getName() {
		return name;
	}

	public String getProperty(String name) {
		return properties.get(name);
	}
}
