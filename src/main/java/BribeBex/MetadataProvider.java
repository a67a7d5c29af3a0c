package BribeBex;

/**
 * The metadata a data access reads from its source beside the rows (built by createMetadata).
 */
public interface MetadataProvider {
	TableInfo[] getTables() throws Exception;

	/**
	 * table names the table whose columns are read.
	 */
	ResultColumn[] getColumns(String table) throws Exception;
}
