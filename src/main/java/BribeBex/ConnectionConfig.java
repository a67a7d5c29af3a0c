/*
 * Holds a named connection's status, expiry, creation time, read-only flag and the ConfigProxy it
 * was set up from, and moves that proxy's properties into the inherited propertyTable. setConfig
 * stores the proxy and copies its location and provider. When the proxy has no custom properties
 * yet, applyConfig seeds propertyTable from the proxy's default properties and saves a separate
 * copy back as its custom properties. Once custom properties exist, propertyTable is replaced
 * wholesale with them. getOptions returns propertyTable itself.
 */
package BribeBex;

import java.util.Enumeration;
import java.util.Hashtable;

public class ConnectionConfig extends ConnectionBase {

    private int status;

    private long expiry;

    private long createdTime = System.currentTimeMillis();

    private boolean readOnly;


    private ConfigProxy config;

    public ConnectionConfig(String connectionName) {
        super(connectionName);
    }

    @Override
    public ConnectionHandler createHandler() {
        return new DefaultConnectionHandler();
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public long getCreatedTime () {
        return createdTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getExpiry() {
        return expiry;
    }

    public void setExpiry(long expiry) {
        this.expiry = expiry;
    }

    public ConfigProxy getConfig() {
        return config;
    }

    public void setConfig (ConfigProxy config) {
        this.config = config;
        setExpiry(System.currentTimeMillis());
        // config must be non-null; it is dereferenced here with no check.
        setLocation(config.getLocation());
        setProvider(config.getProvider());

    }

    public void applyConfig(ConfigProxy configProxy) {
        // if the user specified config is not null, replace the default config
        Hashtable customProperties = configProxy.getCustomProperties();

        // Each default property goes through setProperty, and the resulting table is copied into a
        // new Hashtable so the proxy holds its own table, distinct from propertyTable.
        if (customProperties == null) {
            Hashtable prop = configProxy.getProperties();

            for (Enumeration e = prop.keys(); e.hasMoreElements();) {
                String key = (String)e.nextElement();
                Object value = prop.get(key);
                setProperty(key, value);
            }

            Hashtable properties = new Hashtable();
            for (Enumeration e = propertyTable.keys(); e.hasMoreElements();) {
                String key = (String)e.nextElement();
                Object value = propertyTable.get(key);
                properties.put(key, value);
            }
            configProxy.setCustomProperties(properties);

        } else {
            // replaceProperties clears first, so any key not in the custom set is dropped rather
            // than kept.
            replaceProperties(customProperties);
        }



        // The key is lowercased before lookup, so only a lowercase key matches, with false passed
        // as the default; the flag is only ever switched on here, never off.
        if (Settings.parseBoolean((String)(configProxy.getProperties().get("DriverConfigOnly".toLowerCase())), false)) {
            getDriverOptions().setConfigOnly(true);
        }
    }

    public void replaceProperties(Hashtable config) {
        propertyTable.clear();
        for (Enumeration keys = config.keys(); keys.hasMoreElements();) {
            String key = (String) keys.nextElement();
            Object value = config.get(key);
            propertyTable.put(key, value);
        }
    }





    /** The connection's properties, as the options its requests are sent with. */
    public Hashtable getOptions() {
        // The live table is returned, so changes made by a caller alter this connection's
        // properties.
        return propertyTable;
    }
}
