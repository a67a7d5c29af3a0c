package BribeBex;

/**
 * The connection properties as the data layer reads them: names compare without regard to case,
 * and an unset property is null so the code's own defaults apply.
 */
public interface ConnectionProperties {
	/**
	 * Null for an unset name; the name compares without regard to case.
	 */
	String get(String name);

	/** The columns of the named table. */
	ResultColumn[] getTableMetadata(String catalog, String schema, String table) throws Exception;
}
