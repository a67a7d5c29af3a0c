package cdata.jdbc.redis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * Connecting through DriverManager to the redis-server of the build (redis.host, redis.port) and
 * to the one that asks for a password (redis.authPort, redis.authPassword).
 */
class ConnectTest {
    private static final String HOST = System.getProperty("redis.host", "127.0.0.1");
    private static final int PORT = Integer.getInteger("redis.port", 6390);
    private static final int AUTH_PORT = Integer.getInteger("redis.authPort", 6393);
    private static final String AUTH_PASSWORD = System.getProperty("redis.authPassword", "test-secret");

    private static String url(int port, String more) {
        return "jdbc:redis:Server=" + HOST + ";Port=" + port + (more.isEmpty() ? "" : ";" + more);
    }

    @Test
    void connectsTestsAndCloses() throws Exception {
        Set<String> before = clientIds(PORT);
        Connection connection = DriverManager.getConnection(url(PORT, "Timeout=10"));
        assertTrue(connection instanceof RedisConnection);
        assertTrue(connection.isValid(5));
        ((RedisConnection) connection).testConnection();
        Set<String> opened = clientIds(PORT);
        opened.removeAll(before);
        assertEquals(1, opened.size(), "the driver opens one socket");

        connection.close();
        assertTrue(connection.isClosed());
        assertFalse(connection.isValid(5));
        String id = opened.iterator().next();
        for (int i = 0; i < 50 && clientIds(PORT).contains(id); i++) Thread.sleep(100);
        assertFalse(clientIds(PORT).contains(id), "close() closes the socket");
    }

    @Test
    void passwordServerAcceptsTheRightPassword() throws Exception {
        try (Connection connection = DriverManager.getConnection(url(AUTH_PORT, "AuthScheme=Password"), "", AUTH_PASSWORD)) {
            assertTrue(connection.isValid(5));
        }
    }

    @Test
    void wrongPasswordIsRefusedWithTheServersMessage() {
        SQLException e = assertThrows(SQLException.class,
                () -> DriverManager.getConnection(url(AUTH_PORT, "AuthScheme=Password;Password=not-" + AUTH_PASSWORD)));
        assertTrue(e.getMessage().contains("WRONGPASS"), e.getMessage());
    }

    @Test
    void closedPortIsRefused() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection(url(port, "Timeout=5")));
        assertTrue(e.getMessage().contains(HOST + ":" + port), e.getMessage());
    }

    @Test
    void passwordSchemeWithoutPasswordIsRefused() {
        SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection(url(PORT, "AuthScheme=Password")));
        assertTrue(e.getMessage().contains("'Password' is required"), e.getMessage());
    }

    @Test
    void logicalDatabaseSelectsTheDatabase() throws Exception {
        Set<String> before = clientIds(PORT);
        try (Connection connection = DriverManager.getConnection(url(PORT, "LogicalDatabase=1"))) {
            assertTrue(connection.isValid(5));
            String mine = null;
            for (String line : clientList(PORT).split("\n")) {
                if (!line.isEmpty() && !before.contains(field(line, "id")) && !"client|list".equals(field(line, "cmd"))) mine = line;
            }
            assertEquals("1", field(mine, "db"), mine);
        }
    }

    private static String field(String line, String name) {
        for (String part : line.trim().split(" ")) {
            if (part.startsWith(name + "=")) return part.substring(name.length() + 1);
        }
        return null;
    }

    private static Set<String> clientIds(int port) throws IOException {
        Set<String> ids = new HashSet<>();
        for (String line : clientList(port).split("\n")) {
            if (!line.trim().isEmpty() && !"client|list".equals(field(line, "cmd"))) ids.add(field(line, "id"));
        }
        return ids;
    }

    /** CLIENT LIST over a plain socket of the test's own. */
    private static String clientList(int port) throws IOException {
        try (Socket socket = new Socket(HOST, port)) {
            OutputStream out = socket.getOutputStream();
            out.write("*2\r\n$6\r\nCLIENT\r\n$4\r\nLIST\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            DataInputStream in = new DataInputStream(socket.getInputStream());
            String header = readLine(in);
            if (!header.startsWith("$")) throw new IOException("CLIENT LIST answered " + header);
            byte[] body = new byte[Integer.parseInt(header.substring(1))];
            in.readFully(body);
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    private static String readLine(DataInputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) throw new IOException("The server closed the connection.");
            if (c != '\r') line.append((char) c);
        }
        return line.toString();
    }
}
