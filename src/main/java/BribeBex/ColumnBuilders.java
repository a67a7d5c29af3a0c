package BribeBex;

/**
 * Makes CREATE TABLE columns from result columns: the SystemDataType property gives the type name
 * when set, else the column's type name.
 */
final class ColumnBuilders {
	private ColumnBuilders() {
	}

	public static ColumnBuilder fromColumn(ResultColumn column) {
		ColumnBuilder b = new ColumnBuilder();
		b.name = column.getColumnName();
		String system = column.getProperty("SystemDataType");
		// An empty SystemDataType counts as unset, so the column's own type name is used.
		b.typeName = system != null && system.length() > 0 ? system : column.getTypeName();
		b.length = column.getLength();
		b.precision = column.getPrecision();
		b.scale = column.getScale();
		b.nullable = column.isNullable();
		b.primaryKey = column.isPrimaryKey();
		return b;
	}
}
