package BribeBex;

/**
 * A column of a CREATE TABLE: name, type name with its length, precision and scale (-1 for none),
 * and whether it accepts null and is part of the primary key.
 */
public class ColumnBuilder {
	public String name;
	public String typeName;
	public int length = -1;
	public int precision = -1;
	public int scale = -1;
	public boolean nullable = true;
	public boolean primaryKey;

	/** The column as CREATE TABLE writes it (without the key, which the table lists). */
	public String toSql() {
		StringBuilder sb = new StringBuilder(TableRef.quote(name)).append(' ').append(typeName);
		// DECIMAL(10,2) is written only when precision is above 0 and scale is 0 or more;
		// otherwise the type stands bare.
		if (precision > 0 && scale >= 0 && (typeName.equalsIgnoreCase("DECIMAL") || typeName.equalsIgnoreCase("NUMERIC"))) {
			sb.append('(').append(precision).append(',').append(scale).append(')');
		} else if (length > 0 && (typeName.toUpperCase().contains("CHAR") || typeName.toUpperCase().contains("BINARY"))) {
			sb.append('(').append(length).append(')');
		}
		// Nullability is always written out, NULL as well as NOT NULL.
		return sb.append(nullable ? " NULL" : " NOT NULL").toString();
	}
}
