package BribeBex;

/**
 * The access to one database product through its JDBC driver, as an adapter hands it on.
 */
public class JdbcDriverAccess {
    private final Monitor monitor;
    private final String productName;
    private final DriverInfo driver;

    public JdbcDriverAccess(Monitor monitor, String productName, DriverInfo driver) {
        this.monitor = monitor;
        this.productName = productName;
        this.driver = driver;
    }

    public MetadataInfo readMetadata() {
        // The monitor may be null, and then nothing is reported. The driver must not be null.
        if (this.monitor != null) {
            this.monitor.report("Reading the metadata of " + this.productName + " through " + this.driver.getDriverClassName() + ".");
        }
        return new MetadataInfo(this.productName, this.driver.getDriverClassName());
    }
}
