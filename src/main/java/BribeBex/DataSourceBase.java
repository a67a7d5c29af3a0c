package BribeBex;

/**
 * Base of the data sources a cache can be kept in, opened with the connection's properties.
 */
public abstract class DataSourceBase implements CacheTarget {

    protected DataSourceBase(ConnectionProperties properties) {
    }

    /** By default the source handles no statements itself. */
    public SourceCapabilities getCapabilities() {
        // A new object on each call, so changes to it do not carry over to the next call.
        return new SourceCapabilities();
    }

    public abstract String getDriverName();
}
