package BribeBex;

/**
 * What a data-access adapter tells about its database: the product and the JDBC driver class.
 */
public class MetadataInfo {

    public MetadataInfo(String productName, String driverClassName) {
    }
}
