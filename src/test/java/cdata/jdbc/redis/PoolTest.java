/*
 * Tests connection pooling by comparing the client ids the ServerClients helpers return before and
 * after each step. A new id means a socket was opened, and gone tells whether a close or a clear
 * really closed it. The cases cover reuse after close, a full pool making a second open wait
 * PoolWaitTime and fail, a waiter receiving a connection closed by another thread, idle expiry,
 * clearing one pool or all pools, a connection in use when its pool is cleared, the handles of the
 * pool data source, and closing without pooling. clearPools runs after each test so that no pooled
 * socket carries over.
 */
package cdata.jdbc.redis;

import static cdata.jdbc.redis.ServerClients.PORT;
import static cdata.jdbc.redis.ServerClients.clientIds;
import static cdata.jdbc.redis.ServerClients.gone;
import static cdata.jdbc.redis.ServerClients.newIds;
import static cdata.jdbc.redis.ServerClients.url;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import BribeBex.ConnectionSession;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The driver's own pool (UseConnectionPooling, PoolMaxSize, PoolWaitTime, PoolIdleTimeout,
 * clearPool, clearAllPools) and the pooled data source's logical connections.
 */
class PoolTest {
    /**
     * ConnectOnOpen=true makes each getConnection open its socket at once, so newIds sees that
     * socket right after the call.
     */
    private static final String POOLED = "UseConnectionPooling=true;Timeout=10;ConnectOnOpen=true";

    @AfterEach
    void clearPools() throws SQLException {
        // Without this, a socket pooled by one test could be reused in the next, and newIds there
        // would miss the socket it expects.
        RedisConnection.clearAllPools();
    }

    @Test
    void closingAndReopeningReusesTheSocket() throws Exception {
        Set<String> before = clientIds(PORT);
        // Without ConnectOnOpen the first use takes the pool's socket.
        Connection first = DriverManager.getConnection(url(PORT, "UseConnectionPooling=true;Timeout=10"));
        assertTrue(first.isValid(5));
        Set<String> opened = newIds(PORT, before);
        assertEquals(1, opened.size());
        first.close();
        // After close, the same single id is still the only new one, so the socket stayed open in
        // the pool.
        assertEquals(opened, newIds(PORT, before), "the closed connection's socket waits in the pool");

        try (Connection second = DriverManager.getConnection(url(PORT, "UseConnectionPooling=true;Timeout=10"))) {
            assertTrue(second.isValid(5));
            // The second connection reuses that socket, so no further id appears.
            assertEquals(opened, newIds(PORT, before), "the server sees one client");
        }
    }

    @Test
    void fullPoolMakesAnOpenWaitAndFail() throws Exception {
        // The pool holds at most one socket, and a second open waits at most 1 second for it.
        String pooled = POOLED + ";PoolMaxSize=1;PoolWaitTime=1";
        try (Connection first = DriverManager.getConnection(url(PORT, pooled))) {
            long start = System.nanoTime();
            SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection(url(PORT, pooled)));
            long waited = (System.nanoTime() - start) / 1_000_000;
            // The open must have waited about the full second. The 5-second upper bound leaves
            // slack.
            assertTrue(waited >= 900 && waited < 5000, "waited " + waited + " ms");
            assertInstanceOf(IDriverSQLException.class, e);
            assertTrue(e.getMessage().contains("Timed out after 1 seconds"), e.getMessage());
            assertTrue(first.isValid(5));
        }
        // Once first is closed, its socket is free for the next open.
        try (Connection again = DriverManager.getConnection(url(PORT, pooled))) {
            assertTrue(again.isValid(5), "a returned connection frees the pool");
        }
    }

    @Test
    void aWaitingOpenGetsTheConnectionClosedMeanwhile() throws Exception {
        String pooled = POOLED + ";PoolMaxSize=1;PoolWaitTime=10";
        Connection first = DriverManager.getConnection(url(PORT, pooled));
        // Another thread closes first after 300 ms, well inside the 10-second PoolWaitTime, so the
        // waiting open below receives that connection.
        Thread closer = new Thread(() -> {
            try {
                Thread.sleep(300);
                first.close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        closer.start();
        try (Connection second = DriverManager.getConnection(url(PORT, pooled))) {
            assertTrue(second.isValid(5));
        }
        // Waits for the closer thread so it has finished before the test ends.
        closer.join();
    }

    @Test
    void idleConnectionsAreClosedAfterTheIdleTimeout() throws Exception {
        Set<String> before = clientIds(PORT);
        // PoolMinSize=0 allows the pool to keep no socket, so the returned one can be closed once
        // it has been idle for PoolIdleTimeout=1.
        DriverManager.getConnection(url(PORT, POOLED + ";PoolIdleTimeout=1;PoolMinSize=0")).close();
        Set<String> opened = newIds(PORT, before);
        assertEquals(1, opened.size());
        assertTrue(gone(PORT, opened.iterator().next()), "the idle socket is closed");
    }

    @Test
    void clearPoolClosesThePooledSockets() throws Exception {
        Set<String> before = clientIds(PORT);
        Connection connection = DriverManager.getConnection(url(PORT, POOLED));
        connection.close();
        // clearPool accepts either a Connection, here already closed, or its ConnectionSession,
        // and both forms must close the pooled socket.
        String id = newIds(PORT, before).iterator().next();
        RedisConnection.clearPool(connection);
        assertTrue(gone(PORT, id));

        Connection other = DriverManager.getConnection(url(PORT, POOLED + ";PoolMinSize=0"));
        other.close();
        // The first socket is already gone, so the only new id left is the second connection's.
        id = newIds(PORT, before).iterator().next();
        RedisConnection.clearPool((ConnectionSession) ((RedisConnection) other).getImpl());
        assertTrue(gone(PORT, id));
    }

    @Test
    void clearAllPoolsClosesEveryPool() throws Exception {
        Set<String> before = clientIds(PORT);
        DriverManager.getConnection(url(PORT, POOLED)).close();
        // A different LogicalDatabase gives a different pool key, so two sockets stay pooled.
        DriverManager.getConnection(url(PORT, POOLED + ";LogicalDatabase=1")).close();
        Set<String> pooled = newIds(PORT, before);
        assertEquals(2, pooled.size(), "two pool keys, two sockets");
        RedisConnection.clearAllPools();
        for (String id : pooled) assertTrue(gone(PORT, id));
    }

    @Test
    void aConnectionInUseWhenItsPoolIsClearedIsClosedOnReturn() throws Exception {
        Set<String> before = clientIds(PORT);
        Connection connection = DriverManager.getConnection(url(PORT, POOLED));
        String id = newIds(PORT, before).iterator().next();
        // Clearing the pool while the connection is checked out leaves it usable, and its socket
        // is closed when the connection is returned.
        RedisConnection.clearPool(connection);
        assertTrue(connection.isValid(5), "clearing the pool leaves a connection in use alone");
        connection.close();
        assertTrue(gone(PORT, id));
    }

    @Test
    void pooledDataSourceHandleClosesBackToThePool() throws Exception {
        Set<String> before = clientIds(PORT);
        // getPooledConnection gives one physical connection. Each getConnection on it hands out a
        // logical handle.
        PooledConnection pooled = new RedisConnectionPoolDataSource(url(PORT, "Timeout=10")).getPooledConnection();
        List<ConnectionEvent> closed = new ArrayList<>();
        pooled.addConnectionEventListener(new ConnectionEventListener() {
            @Override
            public void connectionClosed(ConnectionEvent event) {
                closed.add(event);
            }

            @Override
            public void connectionErrorOccurred(ConnectionEvent event) {
            }
        });
        Connection handle = pooled.getConnection();
        assertTrue(handle.isValid(5));
        Set<String> opened = newIds(PORT, before);
        assertEquals(1, opened.size());

        handle.close();
        // Closing the handle fires connectionClosed once, with the PooledConnection as its source,
        // and the handle then reports itself closed.
        assertEquals(1, closed.size());
        assertEquals(pooled, closed.get(0).getSource());
        assertTrue(handle.isClosed());
        assertEquals(opened, newIds(PORT, before), "the socket stays open");
        // The same PooledConnection can hand out another working handle.
        assertTrue(pooled.getConnection().isValid(5));

        // Closing the PooledConnection itself closes the socket.
        pooled.close();
        assertTrue(gone(PORT, opened.iterator().next()));
    }

    @Test
    void aClosedHandleRefusesWork() throws Exception {
        PooledConnection pooled = new RedisConnectionPoolDataSource(url(PORT, "Timeout=10")).getPooledConnection();
        try {
            Connection handle = pooled.getConnection();
            handle.close();
            // Work on a closed handle throws an IDriverSQLException, while the physical connection
            // stays open until the finally block.
            SQLException e = assertThrows(SQLException.class, () -> handle.getAutoCommit());
            assertInstanceOf(IDriverSQLException.class, e);
        } finally {
            pooled.close();
        }
        // After pooled.close, asking for a new handle fails with a message about the closed
        // physical connection.
        SQLException e = assertThrows(SQLException.class, pooled::getConnection);
        assertTrue(e.getMessage().contains("physical connection is closed"), e.getMessage());
    }

    @Test
    void clearPoolOfNoDriverConnectionDoesNothing() throws Exception {
        // null of either type is accepted without throwing.
        RedisConnection.clearPool((Connection) null);
        RedisConnection.clearPool((ConnectionSession) null);
        try (Connection unpooled = DriverManager.getConnection(url(PORT, "Timeout=10"))) {
            // Calling clearPool on an unpooled connection leaves that connection working.
            RedisConnection.clearPool(unpooled);
            assertTrue(unpooled.isValid(5));
        }
    }

    @Test
    void withoutPoolingCloseClosesTheSocket() throws Exception {
        Set<String> before = clientIds(PORT);
        // With pooling off, close must close the socket at once.
        Connection connection = DriverManager.getConnection(url(PORT, "UseConnectionPooling=false;Timeout=10;ConnectOnOpen=true"));
        String id = newIds(PORT, before).iterator().next();
        connection.close();
        assertTrue(gone(PORT, id));
    }
}
