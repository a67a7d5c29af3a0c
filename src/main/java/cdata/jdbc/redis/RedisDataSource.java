/*
 * Implements a JDBC DataSource over a stored connection URL: each getConnection call builds
 * Properties from the optional user and password and asks a new RedisDriver to connect. It is also
 * Referenceable, so JNDI can store it as a Reference that carries its class name and URL, and
 * RedisDataSourceObjectFactory reads these back. The log writer is only stored, and the login
 * timeout is not kept.
 */
package cdata.jdbc.redis;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;
import javax.sql.DataSource;

public class RedisDataSource implements Referenceable, DataSource {
    private static final String factoryClassName = RedisDataSourceObjectFactory.class.getName();

    /**
     * getReference stores the class and the URL under these address names, and the object factory
     * reads them back under the same names.
     */
    public static final String REF_NAME_CLASS = "class";
    public static final String REF_NAME_URL = "_url";
    public static final String PROPERTY_NAME_USER = "user";
    public static final String PROPERTY_NAME_PWD = "password";

    private String url;
    private PrintWriter logWriter;

    public RedisDataSource() {
        this(null);
    }

    public RedisDataSource(String url) {
        this.url = url;
    }

    @Override
    public Connection getConnection() throws SQLException {
        return getConnection(null, null);
    }

    @Override
    public Connection getConnection(String username, String password) throws SQLException {
        Properties props = new Properties();
        // Only non-null values are set, since Properties rejects null values; when both are null
        // the driver gets empty Properties.
        if (password != null) props.setProperty(PROPERTY_NAME_PWD, password);
        if (username != null) props.setProperty(PROPERTY_NAME_USER, username);

        return new RedisDriver().connect(url, props);
    }

	/**
	 * Passes the value to the static RedisDriver.setRTK instead of storing it on this data source.
	 */
	public void setRTK(String rtk) { RedisDriver.setRTK(rtk); }

    @Override
    public PrintWriter getLogWriter() throws SQLException {
        return logWriter;
    }

    @Override
    public void setLogWriter(PrintWriter out) throws SQLException {
        this.logWriter = out;
    }

    @Override
    public void setLoginTimeout(int seconds) throws SQLException {
    }

    @Override
    public int getLoginTimeout() throws SQLException {
        return 0;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        return null;
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        // Succeeds when the requested type is this class or one of its supertypes or interfaces,
        // for example DataSource or Referenceable.
        if (iface.isAssignableFrom(getClass())) {
            return iface.cast(this);
        } else {
            throw new SQLException("Cannot unwrap to " + iface.getName());
        }
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return iface.isInstance(this);
    }

    @Override
    public Reference getReference() {
        Reference ref = new Reference(
                            getClass().getName(),
                            factoryClassName, null);
        ref.add(new StringRefAddr(REF_NAME_CLASS, getClass().getName()));
        ref.add(new StringRefAddr(REF_NAME_URL, url));

        return ref;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * These upper-case accessors mirror getUrl and setUrl on the same field, so either naming of
     * the property works.
     */
    public String getURL() {
        return this.url;
    }

    public void setURL(String url) {
        this.url = url;
    }
}
