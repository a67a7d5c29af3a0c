package BribeBex;

import java.util.HashMap;

/**
 * Base of the data-access adapters that keep cached data in a database reached through a JDBC
 * driver (MariaDB, ...).
 */
public abstract class JdbcAccessBase implements CacheTarget {
    protected AccessOptions options = null;
    private JdbcDriverAccess dataAccess = null;

    protected JdbcAccessBase(Monitor monitor) {
    }

    public void setDataAccess(JdbcDriverAccess dataAccess) {
        this.dataAccess = dataAccess;
    }

    /** The options the adapter works with; subclasses change the defaults. */
    public AccessOptions configureOptions() {
        // Each call replaces options with fresh defaults, so any changes made to an earlier
        // instance are lost.
        this.options = new AccessOptions();
        return this.options;
    }

    public abstract String getProductName();

    protected abstract DriverInfo loadDriver(String url, String domain, HashMap<String, String> properties) throws Exception;

    protected abstract MetadataInfo getMetadata();

    /** Connects with the properties and returns the connection's id. */
    protected abstract String connect(HashMap<String, String> properties) throws Exception;
}
