package BribeBex;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * A statement prepared on a destination database, open until closed.
 */
public class QueryStatement {
	final PreparedStatement statement;

	QueryStatement(PreparedStatement statement) {
		this.statement = statement;
	}

	/**
	 * Closing a JDBC statement also closes its open result set.
	 */
	public void close() throws SQLException {
		statement.close();
	}
}
