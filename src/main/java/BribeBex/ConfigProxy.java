package BribeBex;

import java.util.Hashtable;

/**
 * A stored configuration that a connection profile applies: where it came from, its properties
 * (keys in lower case) and the custom properties a profile saved back into it.
 */
public class ConfigProxy {
    private final String location;
    private final String provider;
    /**
     * The table passed in is kept as it is, not copied, so later changes to it show here.
     */
    private final Hashtable properties;
    /**
     * Null until setCustomProperties is called.
     */
    private Hashtable customProperties;

    public ConfigProxy(String location, String provider, Hashtable properties) {
        this.location = location;
        this.provider = provider;
        this.properties = properties;
    }

    public String getLocation() {
        return location;
    }

    public String getProvider() {
        return provider;
    }

    public Hashtable getProperties() {
        return properties;
    }

    public Hashtable getCustomProperties() {
        return customProperties;
    }

    public void setCustomProperties(Hashtable customProperties) {
        this.customProperties = customProperties;
    }
}
