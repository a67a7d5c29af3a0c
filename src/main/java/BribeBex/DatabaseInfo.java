package BribeBex;

/**
 * What a data source says it is: its product name and version.
 */
public class DatabaseInfo {

	/**
	 * CsvFileAccess passes "CSV" as the name and "RFC 4180" as the version.
	 */
	public DatabaseInfo(String productName, String productVersion) {
	}
}
