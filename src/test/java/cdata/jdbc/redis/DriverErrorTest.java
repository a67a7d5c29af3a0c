/*
 * Tests how the driver reports failures. A wrong password, an unreachable port, a missing password
 * and work on a closed connection must all surface as SQLExceptions that are IDriverSQLException,
 * whose records of causes can be walked with a visitor and searched by error code, source and
 * property. The timeout tests use DEBUG SLEEP to pause the server past a query timeout set on the
 * connection or on one statement. They check that the command fails after about a second, that
 * later commands on the same connection still work, and that a slow command completes when no
 * query timeout is set. assumeDebug skips these tests when the server refuses DEBUG, and
 * awaitServer polls until the paused server answers, so the next test does not meet a sleeping
 * server.
 */
package cdata.jdbc.redis;

import static cdata.jdbc.redis.ServerClients.AUTH_PASSWORD;
import static cdata.jdbc.redis.ServerClients.AUTH_PORT;
import static cdata.jdbc.redis.ServerClients.PORT;
import static cdata.jdbc.redis.ServerClients.url;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import BribeBex.ConnectionContext;
import BribeBex.ConnectionSession;
import BribeBex.DriverException;

import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The driver's SQLExceptions (IDriverSQLException with the records of their causes) and the query
 * timeout of commands.
 */
class DriverErrorTest {
    @Test
    void aWrongPasswordIsAnIDriverSQLExceptionWithItsRecords() throws Exception {
        // Prefixing not- to the real password guarantees a wrong one. ConnectOnOpen makes
        // getConnection log in at once, so the failure comes from getConnection itself.
        SQLException e = assertThrows(SQLException.class,
                () -> DriverManager.getConnection(url(AUTH_PORT, "ConnectOnOpen=true;AuthScheme=Password;Password=not-" + AUTH_PASSWORD)));
        IDriverSQLException driver = assertInstanceOf(IDriverSQLException.class, e);

        List<String> infos = new ArrayList<>();
        List<String> records = new ArrayList<>();
        List<Map<String, String>> attributes = new ArrayList<>();
        // The visitor collects the text of every record into records and its attributes into
        // attributes, at matching indexes.
        driver.visit(new IDriverExceptionVisitor() {
            @Override
            public void exceptionInfo(String info) {
                infos.add(info);
            }

            @Override
            public void nextRecordFromTop(String key, int depth, String name, String value, Map<String, String> attrs) {
                records.add(value);
                attributes.add(attrs);
            }
        });
        // exceptionInfo is expected exactly once, carrying the exception's own message.
        assertEquals(List.of(e.getMessage()), infos);
        assertFalse(records.isEmpty());
        // The first record holds the server's WRONGPASS reply.
        assertTrue(records.get(0).contains("WRONGPASS"), records.toString());

        // The source attribute of the first record links the lookups below. Its error code must
        // equal the exception's code, and findErrorProperty must return the same value by name.
        String source = attributes.get(0).get("source");
        assertTrue(driver.containsErrorCode(e.getErrorCode()));
        assertTrue(driver.containsErrorSource(source));
        assertEquals(e.getErrorCode(), driver.getErrorCodeFromSource(source));
        assertEquals(source, driver.findErrorProperty("source"));
        assertTrue(driver.formatErrorRecords().contains("WRONGPASS"));
        // unwrap gives the underlying exception, which must still carry records.
        assertFalse(driver.unwrap().getRecords().isEmpty());
    }

    @Test
    void otherCodesAndSourcesAreNotFound() {
        SQLException e = assertThrows(SQLException.class,
                () -> DriverManager.getConnection(url(AUTH_PORT, "ConnectOnOpen=true;AuthScheme=Password;Password=not-" + AUTH_PASSWORD)));
        IDriverSQLException driver = (IDriverSQLException) e;
        // 393220 is used only as a code expected to be absent. An unknown source maps to -1 and an
        // unknown property to null.
        assertFalse(driver.containsErrorCode(393220));
        assertFalse(driver.containsErrorSource("no-such-source"));
        assertEquals(-1, driver.getErrorCodeFromSource("no-such-source"));
        assertEquals(null, driver.findErrorProperty("no-such-property"));
    }

    @Test
    void everyConnectErrorIsAnIDriverSQLException() throws Exception {
        // Binding port 0 lets the operating system pick a free port. The socket closes when the
        // try block ends, so nothing in this test listens on that port.
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        int closedPort = port;
        // At the first statement, and at getConnection with ConnectOnOpen.
        Connection unopened = DriverManager.getConnection(url(closedPort, "Timeout=5"));
        assertInstanceOf(IDriverSQLException.class,
                assertThrows(SQLException.class, () -> unopened.createStatement().executeQuery("SELECT * FROM Keys")));
        // AuthScheme=Password with no password fails at getConnection even on the open,
        // passwordless port.
        assertInstanceOf(IDriverSQLException.class,
                assertThrows(SQLException.class, () -> DriverManager.getConnection(url(PORT, "ConnectOnOpen=true;AuthScheme=Password"))));
        // Through the data source, the wrong password is passed as the getConnection argument
        // instead of in the URL.
        assertInstanceOf(IDriverSQLException.class, assertThrows(SQLException.class,
                () -> new RedisDataSource(url(AUTH_PORT, "ConnectOnOpen=true;AuthScheme=Password")).getConnection("", "not-" + AUTH_PASSWORD)));
        Connection closed = DriverManager.getConnection(url(PORT, "Timeout=5"));
        closed.close();
        // A call on an already closed connection must also throw an IDriverSQLException.
        assertInstanceOf(IDriverSQLException.class, assertThrows(SQLException.class, closed::getAutoCommit));
    }

    @Test
    void aCommandPastTheQueryTimeoutFails() throws Exception {
        assumeDebug();
        try (Connection connection = DriverManager.getConnection(url(PORT, "QueryTimeout=1"))) {
            // Reaches the driver's data connection through getImpl and the session's context, so
            // executeCommand throws the raw DriverException instead of an SQLException.
            ConnectionContext ctx = ((ConnectionSession) ((RedisConnection) connection).getImpl()).getContext();
            long start = System.nanoTime();
            // With QueryTimeout=1 and a 3-second sleep, the command is expected to fail after
            // about one second.
            DriverException e = assertThrows(DriverException.class, () -> ctx.getDataConnection().executeCommand("DEBUG SLEEP 3"));
            long waited = (System.nanoTime() - start) / 1_000_000;
            assertTrue(e.getMessage().contains("Timed out"), e.getMessage());
            // The window from 900 to 2900 ms allows slack around the 1-second limit but stays
            // below the 3 seconds the full sleep takes.
            assertTrue(waited >= 900 && waited < 2900, "waited " + waited + " ms");
            // toSQLException turns the DriverException into an IDriverSQLException whose formatted
            // records keep the Timed out text.
            SQLException sql = BribeBex.ConnectionUtils.toSQLException(e);
            assertTrue(((IDriverSQLException) sql).formatErrorRecords().contains("Timed out"));
        } finally {
            // The server keeps sleeping after the client gives up, so the test waits for it before
            // the next one runs.
            awaitServer();
        }
    }

    @Test
    void aStatementsQueryTimeoutEndsItsCommandAndNotTheNext() throws Exception {
        assumeDebug();
        try (Connection connection = DriverManager.getConnection(url(PORT, "Timeout=10"))) {
            try (Statement statement = connection.createStatement()) {
                // The statement's 1-second limit applies even though the connection's Timeout is
                // 10.
                statement.setQueryTimeout(1);
                long start = System.nanoTime();
                SQLException e = assertThrows(SQLException.class, () -> statement.execute("EXEC RunCommand CommandLine = 'DEBUG SLEEP 3'"));
                long waited = (System.nanoTime() - start) / 1_000_000;
                assertTrue(e.getMessage().contains("Timed out"), e.getMessage());
                assertTrue(waited >= 900 && waited < 2500, "waited " + waited + " ms");
            }
            // Waits for the 3-second sleep to end so that the next command is not queued behind
            // it.
            awaitServer();
            try (Statement statement = connection.createStatement();
                    ResultSet rows = statement.executeQuery("EXEC RunCommand CommandLine = 'DEBUG SLEEP 1.2'")) {
                assertTrue(rows.next());
                assertEquals("OK", rows.getString(1));
            }
        } finally {
            awaitServer();
        }
    }

    @Test
    void withoutQueryTimeoutASlowCommandFinishes() throws Exception {
        assumeDebug();
        try (Connection connection = DriverManager.getConnection(url(PORT, "Timeout=10"))) {
            ConnectionContext ctx = ((ConnectionSession) ((RedisConnection) connection).getImpl()).getContext();
            // With Timeout=10 and no QueryTimeout, a 1.2-second sleep finishes and returns OK.
            assertEquals(List.of("OK"), ctx.getDataConnection().executeCommand("DEBUG SLEEP 1.2"));
        }
    }

    @Test
    void aTimedOutConnectionOpensAgainOnNextUse() throws Exception {
        assumeDebug();
        try (Connection connection = DriverManager.getConnection(url(PORT, "QueryTimeout=1"))) {
            ConnectionContext ctx = ((ConnectionSession) ((RedisConnection) connection).getImpl()).getContext();
            // A 1.5-second sleep exceeds QueryTimeout=1, so the command times out.
            assertThrows(DriverException.class, () -> ctx.getDataConnection().executeCommand("DEBUG SLEEP 1.5"));
            awaitServer();
            // After the timeout, getDataConnection must again answer PING on the same connection.
            assertEquals(List.of("PONG"), ctx.getDataConnection().executeCommand("PING"));
        } finally {
            awaitServer();
        }
    }

    /** DEBUG needs a server started with --enable-debug-command yes (.ci/run starts it so). */
    private static void assumeDebug() {
        // Sends DEBUG SLEEP 0 over a separate client. Any exception, including a refused
        // connection, counts as not allowed, which skips the test instead of failing it.
        boolean allowed;
        try {
            allowed = "OK".equals(ServerClients.send(PORT, "DEBUG", "SLEEP", "0"));
        } catch (Exception e) {
            allowed = false;
        }
        assumeTrue(allowed, "the redis-server on port " + PORT + " refuses DEBUG: start it with --enable-debug-command yes");
    }

    /** Waits until the server, paused by DEBUG SLEEP, answers again. */
    private static void awaitServer() throws Exception {
        // Polls at most 50 times, 100 ms apart (about five seconds), and then returns without
        // error even if the server never answered.
        for (int i = 0; i < 50; i++) {
            try {
                if ("PONG".equals(ServerClients.send(PORT, "PING"))) return;
            } catch (Exception e) {
                // Still asleep.
            }
            Thread.sleep(100);
        }
    }
}
