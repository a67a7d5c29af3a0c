/*
 * Extends RedisDataSource to supply pooled connections: each request opens a physical connection
 * through the inherited getConnection and wraps it in a RedisPooledConnection.
 */
package cdata.jdbc.redis;

import BribeBex.ConnectionUtils;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.PooledConnection;

public class RedisConnectionPoolDataSource extends RedisDataSource implements ConnectionPoolDataSource {
    public RedisConnectionPoolDataSource() {
        super();
    }

    public RedisConnectionPoolDataSource(String url) {
        super(url);
    }

    @Override
    public PooledConnection getPooledConnection() throws SQLException {
        // A null user and password add no credential properties, so the URL alone drives the
        // connection.
        return getPooledConnection(null, null);
    }

    @Override
    public PooledConnection getPooledConnection(String user, String password) throws SQLException {
        Connection connection = getConnection(user, password);
        if (connection == null) throw ConnectionUtils.createException("Invalid physical connection.");
        return new RedisPooledConnection(connection);
    }
}
