/*
 * Tests of the connection lifecycle through DriverManager against the plain server and the one
 * that asks for a password. Sockets are observed through the client ids the server lists, compared
 * before and after each step. These tests check when sockets open (at the first statement unless
 * ConnectOnOpen is set), that close releases them, and that errors carry the server's message or
 * the host and port.
 */
package cdata.jdbc.redis;

import static cdata.jdbc.redis.ServerClients.AUTH_PASSWORD;
import static cdata.jdbc.redis.ServerClients.AUTH_PORT;
import static cdata.jdbc.redis.ServerClients.HOST;
import static cdata.jdbc.redis.ServerClients.PORT;
import static cdata.jdbc.redis.ServerClients.clientIds;
import static cdata.jdbc.redis.ServerClients.field;
import static cdata.jdbc.redis.ServerClients.send;
import static cdata.jdbc.redis.ServerClients.url;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * Connecting through DriverManager to the redis-server of the build (redis.host, redis.port) and
 * to the one that asks for a password (redis.authPort, redis.authPassword).
 */
class ConnectTest {
    @Test
    void connectsTestsAndCloses() throws Exception {
        // The client ids present before connecting, so the ones the driver opens can be told
        // apart.
        Set<String> before = clientIds(PORT);
        Connection connection = DriverManager.getConnection(url(PORT, "Timeout=10"));
        assertTrue(connection instanceof RedisConnection);
        // getConnection alone adds no client on the server.
        assertTrue(clientIds(PORT).equals(before), "the first use opens the socket, not getConnection");
        assertTrue(connection.isValid(5));
        ((RedisConnection) connection).testConnection();
        Set<String> opened = clientIds(PORT);
        // Keeps only the ids that appeared after isValid and testConnection; exactly one is
        // expected.
        opened.removeAll(before);
        assertEquals(1, opened.size(), "the driver opens one socket");

        connection.close();
        assertTrue(connection.isClosed());
        assertFalse(connection.isValid(5));
        String id = opened.iterator().next();
        // The server may still list the closed client for a while, so this polls for up to about
        // five seconds.
        for (int i = 0; i < 50 && clientIds(PORT).contains(id); i++) Thread.sleep(100);
        assertFalse(clientIds(PORT).contains(id), "close() closes the socket");
    }

    @Test
    void passwordServerAcceptsTheRightPassword() throws Exception {
        // The user is empty and the password is passed as a separate argument.
        try (Connection connection = DriverManager.getConnection(url(AUTH_PORT, "AuthScheme=Password"), "", AUTH_PASSWORD)) {
            assertTrue(connection.isValid(5));
        }
    }

    /** The error of the first statement on a connection to the url, which opens the sockets. */
    private static SQLException refusedAtFirstStatement(String url) throws SQLException {
        try (Connection connection = DriverManager.getConnection(url)) {
            // The error is expected from the first query, not from getConnection, since the
            // sockets open only then.
            return assertThrows(SQLException.class, () -> connection.createStatement().executeQuery("SELECT * FROM Keys"));
        }
    }

    @Test
    void wrongPasswordIsRefusedWithTheServersMessage() throws Exception {
        SQLException e = refusedAtFirstStatement(url(AUTH_PORT, "AuthScheme=Password;Password=not-" + AUTH_PASSWORD));
        assertTrue(e.getMessage().contains("WRONGPASS"), e.getMessage());
    }

    @Test
    void connectOnOpenDecidesWhenTheSocketsOpen() throws Exception {
        int port;
        // Binding port 0 gets a free port, which is released at once, so nothing is expected to
        // listen there.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        SQLException e = refusedAtFirstStatement(url(port, "Timeout=5"));
        assertTrue(e.getMessage().contains(HOST + ":" + port), e.getMessage());
        // With ConnectOnOpen=true the same failure is raised by getConnection itself; both
        // messages name host and port.
        e = assertThrows(SQLException.class, () -> DriverManager.getConnection(url(port, "Timeout=5;ConnectOnOpen=true")));
        assertTrue(e.getMessage().contains(HOST + ":" + port), e.getMessage());

        // A property set before the first statement is read when that statement opens the sockets.
        send(PORT, "HSET", "cogtest:1", "teeth", "12");
        send(PORT, "HSET", "cogtest:2", "teeth", "20");
        try (Connection connection = DriverManager.getConnection(url(PORT, ""))) {
            ((RedisConnection) connection).setConnectionProperty("DefineTables", "Cogs=cogtest:*");
            ResultSet rows = connection.createStatement().executeQuery("SELECT RedisKey FROM Cogs ORDER BY RedisKey");
            assertTrue(rows.next());
            assertEquals("cogtest:1", rows.getString(1));
            assertTrue(rows.next());
            assertEquals("cogtest:2", rows.getString(1));
            assertFalse(rows.next());
        } finally {
            send(PORT, "DEL", "cogtest:1", "cogtest:2");
        }
    }

    @Test
    void passwordSchemeWithoutPasswordIsRefused() throws Exception {
        // On the plain server, the Password scheme with no password fails at the first statement
        // with this message.
        SQLException e = refusedAtFirstStatement(url(PORT, "AuthScheme=Password"));
        assertTrue(e.getMessage().contains("'Password' is required"), e.getMessage());
    }

    @Test
    void logicalDatabaseSelectsTheDatabase() throws Exception {
        Set<String> before = clientIds(PORT);
        try (Connection connection = DriverManager.getConnection(url(PORT, "LogicalDatabase=1"))) {
            assertTrue(connection.isValid(5));
            String mine = null;
            // The driver's client is the listed line whose id is new and whose last command is not
            // the CLIENT LIST that send() itself issued.
            for (String line : send(PORT, "CLIENT", "LIST").split("\n")) {
                if (!line.isEmpty() && !before.contains(field(line, "id")) && !"client|list".equals(field(line, "cmd"))) mine = line;
            }
            assertEquals("1", field(mine, "db"), mine);
        }
    }
}
