package BribeBex;

import java.util.Hashtable;

/**
 * A named connection profile: its properties (keys kept in lower case), the location and provider
 * it was configured from, and its driver options. Subclasses create the handler that opens it.
 */
public abstract class ConnectionBase {
    /**
     * Keys go in lower case (see setProperty), so names that differ only in case share one entry.
     */
    protected final Hashtable propertyTable = new Hashtable();
    /**
     * One options object per profile; getDriverOptions always returns this same instance.
     */
    private final DriverOptions driverOptions = new DriverOptions();

    protected ConnectionBase(String name) {
    }

    public abstract ConnectionHandler createHandler();

    public void setProperty(String key, Object value) {
        // The key must not be null; a later put with any casing replaces the earlier value.
        propertyTable.put(key.toLowerCase(), value);
    }

    public void setLocation(String location) {
    }

    public void setProvider(String provider) {
    }

    public DriverOptions getDriverOptions() {
        return driverOptions;
    }

    /** Options of the driver behind a profile. */
    public static class DriverOptions {

        /** True when the profile takes its settings from the driver configuration alone. */
        public void setConfigOnly(boolean configOnly) {
        }
    }
}
