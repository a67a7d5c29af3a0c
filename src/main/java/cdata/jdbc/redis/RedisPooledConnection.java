/*
 * getConnection wraps the physical connection in a proxy handle and closes any earlier handle
 * first, so at most one handle is open at a time. The handle answers close, isClosed, equals and
 * hashCode itself. While the handle is open, it forwards every other call to the physical
 * connection. SQLExceptions from forwarded calls reach the listeners as connectionErrorOccurred
 * before they are rethrown.
 */
package cdata.jdbc.redis;

import BribeBex.ConnectionUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

/**
 * A physical connection held for a pool. getConnection hands out a logical handle whose close
 * returns the connection to the pool (listeners hear connectionClosed) instead of closing it.
 */
public class RedisPooledConnection implements PooledConnection {
    private final Connection physical;
    /**
     * Copy-on-write lists let listeners be added or removed while an event loop is iterating over
     * them.
     */
    private final List<ConnectionEventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<StatementEventListener> statementListeners = new CopyOnWriteArrayList<>();
    private Connection handle;

    public RedisPooledConnection(Connection physical) {
        this.physical = physical;
    }

    @Override
    public synchronized Connection getConnection() throws SQLException {
        if (physical.isClosed()) throw ConnectionUtils.createException("The physical connection is closed.");
        // Closing the earlier handle makes the listeners hear connectionClosed for it before the
        // new handle is issued.
        if (handle != null) handle.close();
        // Each handle gets its own flag, held in a one-element array so the lambda can change it,
        // so closing a stale handle never touches the new one.
        boolean[] closed = new boolean[1];
        handle = (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] {Connection.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "close":
                            // A repeated close does nothing, so listeners hear one
                            // connectionClosed per handle.
                            if (!closed[0]) {
                                closed[0] = true;
                                for (ConnectionEventListener l : listeners) l.connectionClosed(new ConnectionEvent(this));
                            }
                            return null;
                        case "isClosed":
                            return closed[0] || physical.isClosed();
                        case "equals":
                            // Handles compare by identity, so a handle equals only itself.
                            return proxy == args[0];
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        default:
                            if (closed[0]) throw ConnectionUtils.createException("The connection handle is closed.");
                    }
                    try {
                        // Reflection wraps whatever the physical connection throws in an
                        // InvocationTargetException; the cause is unwrapped so callers see the
                        // original exception.
                        return method.invoke(physical, args);
                    } catch (InvocationTargetException e) {
                        if (e.getCause() instanceof SQLException) {
                            SQLException error = (SQLException) e.getCause();
                            for (ConnectionEventListener l : listeners) l.connectionErrorOccurred(new ConnectionEvent(this, error));
                        }
                        throw e.getCause();
                    }
                });
        return handle;
    }

    @Override
    public void close() throws SQLException {
        // After this, an outstanding handle reports isClosed as true and getConnection throws.
        physical.close();
    }

    @Override
    public void addConnectionEventListener(ConnectionEventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeConnectionEventListener(ConnectionEventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void addStatementEventListener(StatementEventListener listener) {
        statementListeners.add(listener);
    }

    @Override
    public void removeStatementEventListener(StatementEventListener listener) {
        statementListeners.remove(listener);
    }
}
