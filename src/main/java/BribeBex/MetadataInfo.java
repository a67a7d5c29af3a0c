package BribeBex;

/**
 * What a data-access adapter tells about its database: the product and the JDBC driver class.
 */
public class MetadataInfo {
    public final String productName;
    public final String driverClassName;

    public MetadataInfo(String productName, String driverClassName) {
        this.productName = productName;
        this.driverClassName = driverClassName;
    }
}
