package cdata.jdbc.redis;

import BribeBex.ConnectionContext;
import BribeBex.ConnectionUtils;
import BribeBex.RedisPropertyCatalog;
import BribeBex.Settings;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.logging.Logger;

/**
 * The JDBC driver. URLs take the form {@code jdbc:redis:Name=Value;Name=Value;...}; property names
 * are case-insensitive, and Properties handed to connect override the URL's values.
 */
public class RedisDriver implements Driver {
    private static final String URL_PREFIX = "jdbc:redis:";
    /**
     * Volatile, so a key set on one thread is seen by connect on others.
     */
    private static volatile String runtimeKey;

    static {
        try {
            // Loading the class registers one instance; a failure here aborts class
            // initialisation.
            DriverManager.registerDriver(new RedisDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** Sets the driver-wide runtime key, handed to each connection as its RTK property. */
    public static void setRTK(String rtk) {
        runtimeKey = rtk;
    }

    @Override
    public boolean acceptsURL(String url) {
        // The prefix matches ignoring case, so "JDBC:Redis:..." is accepted too.
        return url != null && url.regionMatches(true, 0, URL_PREFIX, 0, URL_PREFIX.length());
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        // Null, not an exception, for other URLs, as DriverManager expects when it tries each
        // driver in turn.
        if (!acceptsURL(url)) return null;
        ConnectionContext context = new ConnectionContext(parseProperties(url, info));
        // With ConnectOnOpen the sockets open here, so a bad host, port or password fails at
        // connect time; otherwise the first use that needs the server opens them.
        if (Settings.toBoolean(context.get("ConnectOnOpen"), false)) {
            try {
                context.getProcessor();
            } catch (Exception e) {
                throw ConnectionUtils.toSQLException(e);
            }
        }
        return new RedisConnection(context);
    }

    /**
     * Splits the URL on ';' and each part at its first '=', so values may hold '=' and ','. Values
     * from info override the URL's, empty ones leave them; names compare case-insensitively.
     */
    static Map<String, String> parseProperties(String url, Properties info) {
        Map<String, String> properties = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        // Put first, so an RTK in the URL or in info overrides it.
        if (runtimeKey != null) properties.put("RTK", runtimeKey);
        for (String part : url.substring(URL_PREFIX.length()).split(";")) {
            int eq = part.indexOf('=');
            // Parts with no '=' or a leading '=' are dropped; "Password=a=b" gives Password "a=b",
            // and a later repeat of a name wins.
            if (eq > 0) properties.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
        }
        if (info != null) {
            for (String name : info.stringPropertyNames()) {
                // An empty value, as a JDBC shell sends for a blank user or password, leaves the URL's.
                if (!info.getProperty(name).isEmpty()) properties.put(name, info.getProperty(name));
            }
        }
        return properties;
    }

    /** Lists the visible rows of the connection-property table, with the values already given. */
    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        // A URL this driver does not accept is read as an empty one, so only info values count.
        Map<String, String> given = parseProperties(acceptsURL(url) ? url : URL_PREFIX, info);
        String[] table = RedisPropertyCatalog.INSTANCE.getPropertyDefinitions();
        List<DriverPropertyInfo> result = new ArrayList<>();
        // The table is flat, 19 strings per property; a trailing partial row is skipped, which
        // also keeps i + 8 in range.
        for (int i = 0; i + 19 <= table.length; i += 19) {
            // Rows whose ninth field is not "true" are hidden.
            if (!"true".equalsIgnoreCase(table[i + 8])) continue;
            String name = table[i];
            // A value given in the URL or info wins over the row's default in field 3.
            DriverPropertyInfo property = new DriverPropertyInfo(name, given.getOrDefault(name, table[i + 3]));
            property.description = table[i + 5];
            property.required = "true".equalsIgnoreCase(table[i + 6]);
            // An empty choices field leaves choices null rather than an array holding one empty
            // string.
            if (!table[i + 4].isEmpty()) property.choices = table[i + 4].split(",");
            result.add(property);
        }
        return result.toArray(new DriverPropertyInfo[0]);
    }

    @Override
    public int getMajorVersion() {
        return 26;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        // Always throws; this driver does not use java.util.logging.
        throw new SQLFeatureNotSupportedException("No parent logger is provided.");
    }
}
