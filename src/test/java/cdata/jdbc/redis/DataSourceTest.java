/*
 * Tests for RedisDataSource and RedisConnectionPoolDataSource. They cover connections obtained
 * from a data source running statements, how the user and password arguments of getConnection
 * combine with the URL, the JNDI Reference round trip through RedisDataSourceObjectFactory, and
 * the messages given for bad references or a URL the driver refuses.
 */
package cdata.jdbc.redis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.naming.Reference;
import javax.naming.StringRefAddr;

import org.junit.jupiter.api.Test;

class DataSourceTest {
    /**
     * The URL is built from the same redis.host and redis.port properties as the other tests.
     */
    private static final String URL = "jdbc:redis:Server=" + System.getProperty("redis.host", "127.0.0.1")
            + ";Port=" + System.getProperty("redis.port", "6390");

    @Test
    void aDataSourceConnectionRunsAQuery() throws SQLException {
        // LogicalDatabase=13 points this connection at database 13 for its key.
        try (Connection connection = new RedisDataSource(URL + ";LogicalDatabase=13").getConnection();
                Statement statement = connection.createStatement()) {
            statement.execute("EXEC RunCommand CommandLine = 'SET dstest:key hello'");
            // The LIKE pattern must match just the one key set above.
            try (ResultSet rows = statement.executeQuery("SELECT * FROM Keys WHERE RedisKey LIKE 'dstest:%'")) {
                assertTrue(rows.next());
                assertEquals("dstest:key", rows.getString("RedisKey"));
                assertEquals("hello", rows.getString("Value"));
                assertFalse(rows.next());
            }
            statement.execute("EXEC RunCommand CommandLine = 'DEL dstest:key'");
        }
    }

    @Test
    void nonNullCredentialsOverrideTheUrlsAndNullOnesLeaveThem() throws SQLException {
        // The URL ends in "Password=", so each use below appends the password value.
        String auth = ServerClients.url(ServerClients.AUTH_PORT, "AuthScheme=Password;Password=");
        // A wrong password in the URL with the right one as argument connects, so a non-null
        // argument overrides the URL.
        selectKeys(new RedisDataSource(auth + "wrong").getConnection("", ServerClients.AUTH_PASSWORD));
        // With null arguments, the URL's password is used.
        selectKeys(new RedisDataSource(auth + ServerClients.AUTH_PASSWORD).getConnection(null, null));
        // A null user with a non-null wrong password still overrides the right URL password, so
        // each argument counts on its own.
        assertThrows(SQLException.class, () -> selectKeys(new RedisDataSource(auth + ServerClients.AUTH_PASSWORD).getConnection(null, "wrong")));
    }

    private static void selectKeys(Connection connection) throws SQLException {
        // Listing the parameter as a resource closes the connection passed in.
        try (connection; Statement statement = connection.createStatement()) {
            statement.executeQuery("SELECT * FROM Keys").close();
        }
    }

    @Test
    void jndiReferenceRebuildsTheSameDataSource() throws Exception {
        RedisDataSourceObjectFactory factory = new RedisDataSourceObjectFactory();
        // The factory rebuilds exactly RedisDataSource from the reference, with the same URL.
        Object plain = factory.getObjectInstance(new RedisDataSource(URL).getReference(), null, null, null);
        assertEquals(RedisDataSource.class, plain.getClass());
        assertEquals(URL, ((RedisDataSource) plain).getURL());
        // A pooled data source's reference rebuilds the pooled subclass.
        Object pooled = factory.getObjectInstance(new RedisConnectionPoolDataSource(URL).getReference(), null, null, null);
        assertInstanceOf(RedisConnectionPoolDataSource.class, pooled);
        assertEquals(URL, ((RedisDataSource) pooled).getUrl());
    }

    @Test
    void badReferencesAreRefused() {
        RedisDataSourceObjectFactory factory = new RedisDataSourceObjectFactory();
        // A reference with no class address is refused first.
        Reference noClass = new Reference(RedisDataSource.class.getName());
        assertEquals("Invalid class name of the DataSource Reference.",
                assertThrows(SQLException.class, () -> factory.getObjectInstance(noClass, null, null, null)).getMessage());
        Reference noUrl = new Reference(RedisDataSource.class.getName());
        noUrl.add(new StringRefAddr(RedisDataSource.REF_NAME_CLASS, RedisDataSource.class.getName()));
        // A class address with an empty URL is refused.
        noUrl.add(new StringRefAddr(RedisDataSource.REF_NAME_URL, ""));
        assertEquals("Invalid url connection string of DataSource Reference.",
                assertThrows(SQLException.class, () -> factory.getObjectInstance(noUrl, null, null, null)).getMessage());
        Reference other = new Reference(String.class.getName());
        // A reference whose class address names another class is refused, even with a valid URL.
        other.add(new StringRefAddr(RedisDataSource.REF_NAME_CLASS, String.class.getName()));
        other.add(new StringRefAddr(RedisDataSource.REF_NAME_URL, URL));
        assertEquals("Invalid RedisDataSource Reference.",
                assertThrows(SQLException.class, () -> factory.getObjectInstance(other, null, null, null)).getMessage());
    }

    @Test
    void aUrlTheDriverRefusesGivesNoPhysicalConnection() {
        // A URL that the driver does not accept gives no pooled connection, only this message.
        assertEquals("Invalid physical connection.",
                assertThrows(SQLException.class, () -> new RedisConnectionPoolDataSource("jdbc:other:x").getPooledConnection()).getMessage());
    }
}
