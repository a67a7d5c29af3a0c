package BribeBex;

/**
 * What a data source says it is: its product name and version.
 */
public class DatabaseInfo {
	public final String productName;
	public final String productVersion;

	public DatabaseInfo(String productName, String productVersion) {
		this.productName = productName;
		this.productVersion = productVersion;
	}
}
