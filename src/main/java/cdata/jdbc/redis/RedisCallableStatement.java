/*
 * Provides the Redis JDBC CallableStatement, passing the query text, the session and the result
 * set type, concurrency and holdability straight to BaseCallableStatement.
 */
package cdata.jdbc.redis;

import BribeBex.BaseCallableStatement;
import BribeBex.ConnectionSession;

import java.sql.CallableStatement;
import java.sql.SQLException;

public class RedisCallableStatement extends BaseCallableStatement implements CallableStatement {
	public RedisCallableStatement(String query, ConnectionSession session, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException { super(query, session, resultSetType, resultSetConcurrency, resultSetHoldability); }
}
