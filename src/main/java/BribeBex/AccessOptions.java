package BribeBex;

/**
 * How a data-access adapter uses its JDBC driver: whether it takes the schema and the data types
 * from the driver's own metadata.
 */
public class AccessOptions {
    /**
     * Both are off by default, so nothing is taken from the driver's metadata unless set.
     */
    public boolean useDriverSchema = false;
    public boolean useDriverTypes = false;
}
