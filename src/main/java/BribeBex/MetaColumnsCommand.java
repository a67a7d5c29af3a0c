/*
 * Turns the columns that the DataConnection in the service map reports for a schema and table into
 * a list of ColumnMeta, one per column, in reported order.
 */
package BribeBex;

import java.util.Map;

/**
 * Lists the columns of a table through the DataConnection among the services.
 */
class MetaColumnsCommand {
	public SqlList<ColumnMeta> getColumns(Map<Class<?>, Object> services, String schema, String table) throws Exception {
		Object connection = services.get(DataConnection.class);
		if (!(connection instanceof DataConnection)) {
			throw ErrorFactory.create(ErrorCategory.STMT, "No connection to read the columns of '{0}' from.", new Object[] { table });
		}
		SqlList<ColumnMeta> out = new SqlList<ColumnMeta>();
		ResultColumn[] columns = ((DataConnection) connection).getColumns(null, schema, table, null);
		// A null column array gives an empty list, not an error.
		if (columns != null) {
			for (ResultColumn c : columns) out.add(new ColumnMeta(c));
		}
		return out;
	}
}
