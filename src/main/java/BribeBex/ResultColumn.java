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
		// The label starts as the name and the precision as the length; the longer constructors
		// set them again.
		this.label = name;
		this.dataType = dataType;
		this.length = length;
		this.precision = length;
		// A new column is nullable until a constructor says otherwise.
		this.nullable = true;
	}

	public ResultColumn(int position, String catalog, String schema, String table, String baseTable, String name,
			String label, int dataType, int length, int scale, int precision, boolean autoIncrement, boolean readOnly,
			boolean caseSensitive, boolean nullable, boolean unique, boolean key, boolean hidden, String description,
			String defaultValue, Hashtable properties) {
		// The short constructor runs first, so setRest overwrites its preset precision with the
		// one given.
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
		// This form has no separate base table, so the base table is the table.
		this.baseTable = table;
		setRest(scale, precision, autoIncrement, readOnly, caseSensitive, nullable, unique, key, hidden, description, defaultValue);
		// Entries are taken in name/value pairs, and a trailing name with no value is dropped: [a,
		// 1, b] stores only a=1.
		for (int i = 0; properties != null && i + 1 < properties.size(); i += 2) {
			this.properties.put(String.valueOf(properties.get(i)), String.valueOf(properties.get(i + 1)));
		}
	}

	/**
	 * A column as a destination database describes it: nullable is a ResultSetMetaData code
	 * (columnNoNulls is 0); searchable false hides the column; writable false makes it read-only
	 * (as readOnly does); the properties come as a flat list of names and values.
	 */
	public ResultColumn(String catalog, String schema, String label, String table, String name, int dataType,
			String typeName, int length, int precision, int scale, int nullable, boolean autoIncrement,
			boolean caseSensitive, boolean searchable, boolean unique, boolean key, boolean readOnly, boolean writable,
			String defaultValue, List properties) {
		// The delegate takes scale before precision, the reverse of this constructor. Any nullable
		// code but columnNoNulls (0) counts as nullable, including columnNullableUnknown (2). The
		// column is read-only when readOnly is set or it is not writable.
		this(0, catalog, schema, table, name, dataType, 0, length, scale, precision, autoIncrement, readOnly || !writable,
				caseSensitive, nullable != java.sql.ResultSetMetaData.columnNoNulls, unique, key, !searchable, "",
				defaultValue, properties);
		// Set after delegating, because the delegate sets the label from the name.
		this.label = label;
		// A given typeName is what getTypeName returns, in place of the name derived from
		// dataType.
		if (typeName != null) this.properties.put("DataTypeName", typeName);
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

	public String getCatalogName() {
		return catalog;
	}

	public String getSchemaName() {
		return schema;
	}

	public String getSchema() {
		return schema;
	}

	public String getTable() {
		return table;
	}

	public String getTableName() {
		return table;
	}

	/** The table the column is read from: the base table, else the table. */
	public String getBaseTableName() {
		return baseTable != null ? baseTable : table;
	}

	public String getColumnName() {
		return name;
	}

	/** The name of the column in its source: the SourceColumnName property, else the name. */
	public String getBaseColumnName() {
		String source = properties.get("SourceColumnName");
		// An empty SourceColumnName counts as absent.
		return source != null && source.length() > 0 ? source : name;
	}

	public String getLabel() {
		return label != null ? label : name;
	}

	public String getColumnLabel() {
		return getLabel();
	}

	public String getAlias() {
		return getLabel();
	}

	public int getDataType() {
		return dataType;
	}

	/** The DataTypeName property, else the JDBC name of the type. */
	public String getTypeName() {
		String typeName = properties.get("DataTypeName");
		if (typeName != null && typeName.length() > 0) return typeName;
		try {
			// Types.INTEGER gives "INTEGER"; a code JDBCType does not know gives "VARCHAR".
			return java.sql.JDBCType.valueOf(dataType).getName();
		} catch (IllegalArgumentException e) {
			return "VARCHAR";
		}
	}

	public int getLength() {
		return length;
	}

	public int getDisplaySize() {
		// Here the display size is the length; ResultColumnDef keeps its own.
		return length;
	}

	public int getPrecision() {
		return precision;
	}

	public int getScale() {
		return scale;
	}

	public boolean isNullable() {
		return nullable;
	}

	/** java.sql.ResultSetMetaData.columnNullable (1) or columnNoNulls (0). */
	public int getNullable() {
		return nullable ? java.sql.ResultSetMetaData.columnNullable : java.sql.ResultSetMetaData.columnNoNulls;
	}

	public boolean isAutoIncrement() {
		return autoIncrement;
	}

	/** Generated by the source: auto-increment, or marked IsGenerated. */
	public boolean isGenerated() {
		// IsGenerated counts only when it equals "true", case ignored.
		return autoIncrement || "true".equalsIgnoreCase(properties.get("IsGenerated"));
	}

	public boolean isCaseSensitive() {
		return caseSensitive;
	}

	/** Hidden columns cannot be searched on. */
	public boolean isSearchable() {
		return !hidden;
	}

	public boolean isUnique() {
		return unique;
	}

	public boolean isKey() {
		return key;
	}

	public boolean isPrimaryKey() {
		// Every key column is reported as a primary key; no other kind is kept.
		return key;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public boolean isWritable() {
		return !readOnly;
	}

	public boolean isDefinitelyWritable() {
		// This always equals isWritable; ResultColumnDef keeps the two apart.
		return !readOnly;
	}

	/** Numeric types other than unsigned ones (the IsUnsigned property) are signed. */
	public boolean isSigned() {
		switch (dataType) {
		case java.sql.Types.TINYINT:
		case java.sql.Types.SMALLINT:
		case java.sql.Types.INTEGER:
		case java.sql.Types.BIGINT:
		case java.sql.Types.REAL:
		case java.sql.Types.FLOAT:
		case java.sql.Types.DOUBLE:
		case java.sql.Types.DECIMAL:
		case java.sql.Types.NUMERIC:
			// Only numeric types can be signed, and an IsUnsigned of "TRUE" in any case makes them
			// unsigned. Character, date and other types report false.
			return !"true".equalsIgnoreCase(properties.get("IsUnsigned"));
		default:
			return false;
		}
	}

	/** The Java class of the column's values, as ResultSetMetaData.getColumnClassName gives it. */
	public String getClassName() {
		// BIT maps to Boolean whatever its length; "[B" is the JVM name of byte[].
		switch (dataType) {
		case java.sql.Types.BIT:
		case java.sql.Types.BOOLEAN: return "java.lang.Boolean";
		case java.sql.Types.TINYINT:
		case java.sql.Types.SMALLINT:
		case java.sql.Types.INTEGER: return "java.lang.Integer";
		case java.sql.Types.BIGINT: return "java.lang.Long";
		case java.sql.Types.REAL: return "java.lang.Float";
		case java.sql.Types.FLOAT:
		case java.sql.Types.DOUBLE: return "java.lang.Double";
		case java.sql.Types.DECIMAL:
		case java.sql.Types.NUMERIC: return "java.math.BigDecimal";
		case java.sql.Types.DATE: return "java.sql.Date";
		case java.sql.Types.TIME: return "java.sql.Time";
		case java.sql.Types.TIMESTAMP: return "java.sql.Timestamp";
		case java.sql.Types.BINARY:
		case java.sql.Types.VARBINARY:
		case java.sql.Types.LONGVARBINARY: return "[B";
		// Every other type, including CHAR, CLOB and unknown codes, is reported as String.
		default: return "java.lang.String";
		}
	}

	public String getDefault() {
		return defaultValue;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public String getComment() {
		return description;
	}
}
