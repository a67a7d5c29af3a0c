/*
 * Runs statements against database 7 through one connection shared by the whole class, opened
 * before the first test and closed after the last. Tests that need an empty database, a defined
 * table or ParallelMode open their own connection on a changed URL. Keys are written with EXEC
 * RunCommand or NativeExecute and deleted by the same test, mostly in finally blocks, because the
 * shared connection and database outlive each test.
 */
package cdata.jdbc.redis;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Statements and prepared statements against the redis-server of the build (redis.host,
 * redis.port): errors of the SQL and of its running become SQLExceptions; "?" parameters are
 * counted and set by position.
 */
class StatementTest {
    /**
     * Two tests derive their URLs with replace on the literal "LogicalDatabase=7", so that text
     * must stay exactly as written here.
     */
    private static final String URL = "jdbc:redis:Server=" + System.getProperty("redis.host", "127.0.0.1") + ";Port="
            + Integer.getInteger("redis.port", 6390) + ";LogicalDatabase=7";
    private static Connection connection;

    @BeforeAll
    static void connect() throws SQLException {
        connection = DriverManager.getConnection(URL);
    }

    @AfterAll
    static void close() throws SQLException {
        connection.close();
    }

    @Test
    void preparedSelectReturnsTheKeysRows() throws SQLException {
        try (PreparedStatement write = connection.prepareStatement("EXEC RunCommand CommandLine = ?")) {
            // One prepared statement is reused: each setString replaces the whole command line
            // before the next execute.
            write.setString(1, "HSET jdbc:select-test name Ann age 31");
            write.execute();
            // A second key the WHERE clause must leave out, so the query shows it filters by
            // RedisKey.
            write.setString(1, "SET jdbc:select-other x");
            write.execute();
        }
        try (PreparedStatement select = connection.prepareStatement("SELECT * FROM Keys WHERE RedisKey = ? ORDER BY ValueIndex")) {
            select.setString(1, "jdbc:select-test");
            List<String> rows = new ArrayList<>();
            try (ResultSet result = select.executeQuery()) {
                // Keys has five columns, and RedisKey is first. Below, "redisKey" finds RedisKey,
                // so names ignore case, and index 3 is the Value column.
                assertEquals(5, result.getMetaData().getColumnCount());
                assertEquals("RedisKey", result.getMetaData().getColumnName(1));
                while (result.next()) {
                    rows.add(result.getString("redisKey") + "|" + result.getString("ValueIndex") + "|" + result.getString(3) + "|" + result.getString("RedisType"));
                }
            }
            // A hash gives one row per field, with the field name in ValueIndex; ORDER BY
            // ValueIndex puts "age" before "name".
            assertEquals(List.of("jdbc:select-test|age|31|Hash", "jdbc:select-test|name|Ann|Hash"), rows);
            // With at most one row, only the first ordered row, age 31, comes back; its Value
            // reads as an int.
            select.setMaxRows(1);
            try (ResultSet result = select.executeQuery()) {
                assertTrue(result.next());
                assertEquals(31, result.getInt("Value"));
                assertFalse(result.next());
            }
        } finally {
            // Runs even when an assertion fails, so both keys leave the shared database.
            try (Statement statement = connection.createStatement()) {
                statement.execute("EXEC RunCommand CommandLine = 'DEL jdbc:select-test jdbc:select-other'");
            }
        }
    }

    @Test
    void aTableOfAKeyPatternGivesTypedValues() throws SQLException {
        try (Statement write = connection.createStatement()) {
            // One CommandLine holds several commands separated by ";". The DEL comes first so the
            // hashes hold only the fields set here.
            write.execute("EXEC RunCommand CommandLine = 'DEL user:1 user:2;HSET user:1 name Ann age 31;HSET user:2 name Bob age 42'");
        }
        // A connection keeps the tables it discovered first, so the keys' table is read on a new one.
        try (Connection fresh = DriverManager.getConnection(URL); Statement statement = fresh.createStatement()) {
            List<String> rows = new ArrayList<>();
            try (ResultSet result = statement.executeQuery("SELECT * FROM user ORDER BY RedisKey")) {
                // Column 3 is age: getDouble(3) returns 31.0 and 42.0 below. It is reported as
                // INTEGER, and that type drives the numeric comparison in the next query.
                assertEquals(Types.INTEGER, result.getMetaData().getColumnType(3));
                while (result.next()) rows.add(result.getString("RedisKey") + "|" + result.getString("name") + "|" + result.getInt("age") + "|" + result.getDouble(3));
            }
            assertEquals(List.of("user:1|Ann|31|31.0", "user:2|Bob|42|42.0"), rows);
            try (PreparedStatement select = fresh.prepareStatement("SELECT name FROM user WHERE age > ?")) {
                // Compared as numbers, age > 35 matches only Bob at 42, so a single row is
                // expected.
                select.setInt(1, 35);
                try (ResultSet result = select.executeQuery()) {
                    assertTrue(result.next());
                    assertEquals("Bob", result.getString(1));
                    assertFalse(result.next());
                }
            }
        } finally {
            try (Statement statement = connection.createStatement()) {
                statement.execute("EXEC RunCommand CommandLine = 'DEL user:1 user:2'");
            }
        }
    }

    @Test
    void writesGiveUpdateCountsGeneratedKeysAndBatchCounts() throws SQLException {
        try (PreparedStatement insert = connection.prepareStatement("INSERT INTO Keys (RedisKey, RedisType, Value) VALUES (?, ?, ?)")) {
            insert.setString(1, "jdbc:write-test");
            insert.setString(2, "String");
            insert.setString(3, "hello");
            // executeUpdate and getUpdateCount agree on one row. getGeneratedKeys then returns the
            // written row, identified by its RedisKey.
            assertEquals(1, insert.executeUpdate());
            assertEquals(1, insert.getUpdateCount());
            try (ResultSet keys = insert.getGeneratedKeys()) {
                assertTrue(keys.next());
                assertEquals("jdbc:write-test", keys.getString("RedisKey"));
            }
            for (String key : new String[] { "jdbc:batch-1", "jdbc:batch-2" }) {
                insert.setString(1, key);
                insert.setString(2, "String");
                insert.setString(3, "v");
                // Each addBatch takes the current parameter values, so setting them again for
                // jdbc:batch-2 leaves the first entry intact; executeBatch returns one count per
                // entry.
                insert.addBatch();
            }
            assertArrayEquals(new int[] { 1, 1 }, insert.executeBatch());
        }
        try (Statement statement = connection.createStatement()) {
            // false means the statement gave an update count, not rows, so getResultSet is null.
            // The DELETE also removes the three keys written above.
            assertFalse(statement.execute("DELETE FROM Keys WHERE RedisKey IN ('jdbc:write-test', 'jdbc:batch-1', 'jdbc:batch-2')"));
            assertEquals(3, statement.getUpdateCount());
            assertEquals(null, statement.getResultSet());
        }
    }

    @Test
    void syntaxErrorIsAnSqlException() throws SQLException {
        try (Statement statement = connection.createStatement()) {
            // The misspelled keyword makes the driver report a syntax error as an SQLException.
            SQLException e = assertThrows(SQLException.class, () -> statement.executeQuery("SELEC * FROM Keys"));
            assertTrue(e.getMessage().contains("Syntax error"), e.getMessage());
        }
        // The unfinished WHERE clause fails already at prepareStatement, before anything runs.
        assertThrows(SQLException.class, () -> connection.prepareStatement("SELECT * FROM Keys WHERE"));
    }

    @Test
    void tableThatDoesNotExistIsAnSqlException() throws SQLException {
        try (Statement statement = connection.createStatement()) {
            assertThrows(SQLException.class, () -> statement.executeQuery("SELECT * FROM NoSuchTable"));
            // getConnection returns the very object that created the statement, which the identity
            // check (==) confirms.
            assertTrue(statement.getConnection() == connection);
        }
    }

    @Test
    void parametersAreCountedAndSetByPosition() throws SQLException {
        try (PreparedStatement statement = connection.prepareStatement("SELECT * FROM Keys WHERE RedisKey = ? AND ValueScore > ?")) {
            ParameterMetaData parameters = statement.getParameterMetaData();
            // The count comes from the two "?" markers and is known before any value is set.
            assertEquals(2, parameters.getParameterCount());
            statement.setString(1, "user:1");
            statement.setDouble(2, 1.5);
            // The types follow the setters used: setString gives VARCHAR and setDouble gives
            // DOUBLE.
            assertEquals(Types.VARCHAR, statement.getParameterMetaData().getParameterType(1));
            assertEquals(Types.DOUBLE, statement.getParameterMetaData().getParameterType(2));
            assertEquals(ParameterMetaData.parameterModeIn, parameters.getParameterMode(1));
            // Index 3 is past the two markers, so setting it is refused.
            assertThrows(SQLException.class, () -> statement.setInt(3, 1));
            // A PreparedStatement refuses executeQuery with its own SQL text, as the JDBC contract
            // requires.
            assertThrows(SQLException.class, () -> statement.executeQuery("SELECT * FROM Keys"));
        }
    }

    @Test
    void callableStatementRunsAProcedureAndReadsItsRows() throws SQLException {
        try (CallableStatement call = connection.prepareCall("EXEC RunCommand CommandLine = ?")) {
            call.setString(1, "SET jdbc:statement-test 42");
            // true means a result set: the procedure returns rows even for SET.
            assertTrue(call.execute());
            call.setString(1, "GET jdbc:statement-test");
            try (ResultSet rows = call.executeQuery()) {
                assertTrue(rows.next());
                // "VALUE" finds the column regardless of case, and the reply "42" reads both as
                // the int 42 and as text.
                assertEquals(42, rows.getInt("VALUE"));
                assertEquals("42", rows.getString(1));
                assertFalse(rows.next());
            }
            call.setString(1, "DEL jdbc:statement-test");
            call.execute();
            // The procedure's parameter can only be an input, so registering an out parameter is
            // reported as unsupported.
            assertThrows(SQLFeatureNotSupportedException.class, () -> call.registerOutParameter(1, Types.VARCHAR));
        }
    }

    @Test
    void nativeExecuteSendsItsTextAsRawCommands() throws SQLException {
        try (Statement statement = connection.createStatement();
             ResultSet rows = statement.executeQuery("NativeExecute SET jdbc:native-test 7;GET jdbc:native-test")) {
            assertTrue(rows.next());
            assertEquals("OK", rows.getString(1));
            assertTrue(rows.next());
            assertEquals("7", rows.getString(1));
            assertFalse(rows.next());
            statement.execute("NativeExecute DEL jdbc:native-test");
        }
    }

    @Test
    void flushEmptiesTheLogicalDatabase() throws SQLException {
        // Flush empties the whole logical database, so it runs on database 12 and cannot wipe keys
        // that other tests keep in database 7.
        try (Connection own = DriverManager.getConnection(URL.replace("LogicalDatabase=7", "LogicalDatabase=12"));
                Statement statement = own.createStatement()) {
            statement.execute("EXEC RunCommand CommandLine = 'SET jdbc:flush-test 1'");
            // true means Flush returns a result set, not an update count.
            assertTrue(statement.execute("EXEC Flush"));
            try (ResultSet size = statement.executeQuery("EXEC RunCommand CommandLine = 'DBSIZE'")) {
                assertTrue(size.next());
                assertEquals(0, size.getInt(1));
            }
        }
    }

    @Test
    void generatedKeysOfAnInsertAreTheRowsItWrote() throws SQLException {
        // DefineTables declares user with the pattern user:*, so the table exists before any
        // matching key does.
        try (Connection own = DriverManager.getConnection(URL.replace("LogicalDatabase=7", "LogicalDatabase=14;DefineTables=user=user:*"));
                Statement statement = own.createStatement()) {
            statement.execute("EXEC RunCommand CommandLine = 'DEL user:7'");
            // With RETURN_GENERATED_KEYS, the generated keys are the whole written row: RedisKey,
            // name, and age read back as the int 27.
            assertEquals(1, statement.executeUpdate("INSERT INTO user (RedisKey, name, age) VALUES ('user:7', 'Eve', 27)", Statement.RETURN_GENERATED_KEYS));
            try (ResultSet keys = statement.getGeneratedKeys()) {
                assertTrue(keys.next());
                assertEquals("user:7", keys.getString("RedisKey"));
                assertEquals("Eve", keys.getString("name"));
                assertEquals(27, keys.getInt("age"));
                assertFalse(keys.next());
            }
            statement.execute("EXEC RunCommand CommandLine = 'DEL user:7'");
        }
    }

    @Test
    void aReadThatFailsInParallelModeIsAnSqlException() throws SQLException {
        try (Connection parallel = DriverManager.getConnection(URL + ";ParallelMode=true");
                Statement statement = parallel.createStatement()) {
            // The "*" has the server choose the stream entry id.
            statement.execute("EXEC RunCommand CommandLine = 'XADD jdbc:stream * a 1'");
            try {
                // A stream is no type the driver reads, which fails the read as it does without
                // ParallelMode.
                assertThrows(SQLException.class, () -> statement.executeQuery("SELECT * FROM Keys WHERE RedisKey LIKE 'jdbc:stream%'").next());
            } finally {
                statement.execute("EXEC RunCommand CommandLine = 'DEL jdbc:stream'");
            }
        }
    }

    @Test
    void closedStatementRefusesWork() throws SQLException {
        Statement statement = connection.createStatement();
        // Both settings are stored and read back unchanged before close; after close, the
        // statement refuses to run a query.
        statement.setQueryTimeout(5);
        statement.setMaxRows(2);
        assertEquals(5, statement.getQueryTimeout());
        assertEquals(2, statement.getMaxRows());
        statement.close();
        assertTrue(statement.isClosed());
        assertThrows(SQLException.class, () -> statement.executeQuery("SELECT * FROM Keys"));
    }
}
