/*
 * Checks the driver's entry points without a server. DriverManager must pick this driver by the
 * jdbc:redis: prefix alone, and connect must give null for any other URL. getPropertyInfo must
 * fill each property's description, default and choices and take values from the URL.
 * parseProperties must merge URL pairs with a Properties object.
 */
package cdata.jdbc.redis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class RedisDriverTest {
    @Test
    void driverManagerFindsTheDriverFromTheUrlAlone() throws SQLException {
        // DriverManager asks each registered driver whether it accepts the URL; nothing takes the
        // jdbc:other: prefix, so the second lookup throws.
        assertInstanceOf(RedisDriver.class, DriverManager.getDriver("jdbc:redis:Server=localhost"));
        assertThrows(SQLException.class, () -> DriverManager.getDriver("jdbc:other:"));
    }

    @Test
    void foreignUrlGivesNoConnection() throws SQLException {
        // Under the JDBC Driver contract, null (not an exception) means "not my URL", which lets
        // DriverManager go on to the next driver; a null URL is treated the same way.
        assertNull(new RedisDriver().connect("jdbc:other:Server=x", new Properties()));
        assertNull(new RedisDriver().connect(null, new Properties()));
    }

    @Test
    void propertyInfoComesFromThePropertyCatalog() throws SQLException {
        Driver driver = DriverManager.getDriver("jdbc:redis:");
        // The URL spells the key as lowercase "port", yet it sets Port, so URL keys match
        // regardless of case. A property the URL leaves out, such as Server, shows an empty value.
        // Port shows 6379 when unset, even with null Properties.
        DriverPropertyInfo[] info = driver.getPropertyInfo("jdbc:redis:port=7000", new Properties());
        DriverPropertyInfo server = find(info, "Server");
        assertEquals("", server.value);
        assertEquals("The host name or IP address of the server hosting the Redis instance.", server.description);
        assertEquals("7000", find(info, "Port").value);
        assertEquals("6379", find(driver.getPropertyInfo("jdbc:redis:", null), "Port").value);
        assertEquals(Arrays.asList("Password", "ACL", "None"), Arrays.asList(find(info, "AuthScheme").choices));
    }

    @Test
    void propertiesOverrideUrlAndValuesKeepEqualsSigns() {
        Properties info = new Properties();
        info.setProperty("password", "fromProps");
        // A key set in Properties wins over the URL's Password. Only the first "=" of a pair
        // splits name from value, so DefineTables keeps "A=a:*,B=b:*" whole. The lookups by
        // "PASSWORD" and "definetables" show the result map ignores case.
        var parsed = RedisDriver.parseProperties("jdbc:redis:Password=fromUrl;DefineTables=A=a:*,B=b:*", info);
        assertEquals("fromProps", parsed.get("PASSWORD"));
        assertEquals("A=a:*,B=b:*", parsed.get("definetables"));
    }

    private static DriverPropertyInfo find(DriverPropertyInfo[] info, String name) {
        // Matches the name exactly, case included, and fails with the name as its message when no
        // entry has it.
        DriverPropertyInfo found = Arrays.stream(info).filter(p -> p.name.equals(name)).findFirst().orElse(null);
        assertNotNull(found, name);
        return found;
    }
}
