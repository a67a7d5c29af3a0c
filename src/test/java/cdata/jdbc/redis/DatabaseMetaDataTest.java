/*
 * Checks the DatabaseMetaData the driver reports for a live Redis server: the table, column,
 * procedure, key and index listings, how name patterns match, and how the metadata result sets
 * read by label and convert values. connect opens one shared connection and rewrites the two user
 * hashes through the RunCommand procedure before it takes the metadata, so every test sees the
 * table user built from them. close deletes those hashes and closes the connection. The column
 * helper drains one string column of a result set and closes it, so tests can compare whole
 * listings as lists.
 */
package cdata.jdbc.redis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Connection.getMetaData against the redis-server of the build (redis.host, redis.port), in a
 * logical database of its own, with the table Accounts defined by DefineTables and the hashes
 * user:1 and user:2 that make the table user.
 */
class DatabaseMetaDataTest {
    private static final String URL = "jdbc:redis:Server=" + System.getProperty("redis.host", "127.0.0.1") + ";Port="
            + Integer.getInteger("redis.port", 6390) + ";LogicalDatabase=7;DefineTables=Accounts=acct:*";
    /**
     * Both fields are shared by every test and are set once in connect. The connection is closed
     * only in close, so a test must not close it.
     */
    private static Connection connection;
    private static DatabaseMetaData metaData;

    @BeforeAll
    static void connect() throws SQLException {
        connection = DriverManager.getConnection(URL);
        try (Statement statement = connection.createStatement()) {
            // DEL runs first so that fields left by an earlier run cannot add columns. The two
            // HSETs give each hash the fields name and age, which the tests expect as the columns
            // of table user, and semicolons separate the commands within one CommandLine.
            statement.execute("EXEC RunCommand CommandLine = 'DEL user:1 user:2;HSET user:1 name Ann age 31;HSET user:2 name Bob age 42'");
        }
        // This is fetched after the writes and reused by every test.
        metaData = connection.getMetaData();
    }

    @AfterAll
    static void close() throws SQLException {
        try (Statement statement = connection.createStatement()) {
            // Removes only the two hashes this class wrote, using a separate statement before the
            // shared connection closes.
            statement.execute("EXEC RunCommand CommandLine = 'DEL user:1 user:2'");
        }
        connection.close();
    }

    private static List<String> column(ResultSet rows, String label) throws SQLException {
        List<String> values = new ArrayList<>();
        // try (rows) closes the result set even when getString throws. The result set is spent
        // after the call, so each call needs a fresh one.
        try (rows) {
            while (rows.next()) values.add(rows.getString(label));
        }
        return values;
    }

    @Test
    void listsTheTablesColumnsAndProcedures() throws SQLException {
        List<String> tables = column(metaData.getTables(null, null, "%", null), "TABLE_NAME");
        // Counting exact matches fails both when a name is missing and when it is listed twice,
        // which contains would miss. The whole list is the failure message.
        assertEquals(1, tables.stream().filter("Keys"::equals).count(), tables.toString());
        assertEquals(1, tables.stream().filter("Accounts"::equals).count(), tables.toString());

        List<String> names = new ArrayList<>();
        List<Integer> types = new ArrayList<>();
        try (ResultSet columns = metaData.getColumns(null, null, "Keys", null)) {
            while (columns.next()) {
                names.add(columns.getString("COLUMN_NAME"));
                types.add(columns.getInt("DATA_TYPE"));
                assertEquals("Keys", columns.getString("TABLE_NAME"));
            }
        }
        // Keys has a fixed column order. Only ValueScore is numeric (DOUBLE), and the other four
        // columns are VARCHAR.
        assertEquals(List.of("RedisKey", "ValueIndex", "Value", "RedisType", "ValueScore"), names);
        assertEquals(List.of(Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.DOUBLE), types);

        // Flush is expected to be the only procedure that % lists, so RunCommand, which connect
        // uses, is not listed.
        assertEquals(List.of("Flush"), column(metaData.getProcedures(null, null, "%"), "PROCEDURE_NAME"));
        assertEquals("26.0.9655.0", metaData.getDriverVersion());
        assertEquals("Redis", metaData.getDatabaseProductName());
    }

    @Test
    void aTableOfAKeyPatternIsListedOnceWithTypedColumns() throws SQLException {
        List<String> tables = column(metaData.getTables(null, null, "%", null), "TABLE_NAME");
        // user is the table that the hashes user:1 and user:2 make, and each of the three names
        // must appear exactly once.
        for (String table : new String[] { "Accounts", "Keys", "user" }) {
            assertEquals(1, tables.stream().filter(table::equals).count(), tables.toString());
        }
        List<String> columns = new ArrayList<>();
        try (ResultSet rows = metaData.getColumns(null, null, "user", "%")) {
            while (rows.next()) columns.add(rows.getString("COLUMN_NAME") + ":" + rows.getInt("DATA_TYPE"));
        }
        // The columns are expected as RedisKey followed by the hash fields in the order they were
        // written, with name as VARCHAR and age as INTEGER.
        assertEquals(List.of("RedisKey:" + Types.VARCHAR, "name:" + Types.VARCHAR, "age:" + Types.INTEGER), columns);
        // RedisKey is the only key column of user. No indexes and no foreign keys in either
        // direction are reported.
        assertEquals(List.of("RedisKey"), column(metaData.getPrimaryKeys(null, null, "user"), "COLUMN_NAME"));
        assertEquals(List.of(), column(metaData.getIndexInfo(null, null, "user", false, false), "COLUMN_NAME"));
        assertEquals(List.of(), column(metaData.getImportedKeys(null, null, "user"), "FKCOLUMN_NAME"));
        assertEquals(List.of(), column(metaData.getExportedKeys(null, null, "user"), "FKCOLUMN_NAME"));
    }

    @Test
    void typeFilterWithoutTableListsNone() throws SQLException {
        // A VIEW filter lists nothing because TABLE is the only table type reported, as
        // getTableTypes below confirms.
        assertEquals(List.of(), column(metaData.getTables(null, null, "%", new String[] { "VIEW" }), "TABLE_NAME"));
        assertTrue(column(metaData.getTables(null, null, "%", new String[] { "TABLE" }), "TABLE_NAME").contains("Keys"));
    }

    @Test
    void namePatternsMatchWithWildcardsAndWithoutCase() throws SQLException {
        // _ matches exactly one character, so K_ys gives Keys. acc% gives Accounts with case
        // ignored. Key has no wildcard and must match a whole name, so it lists nothing.
        assertEquals(List.of("Keys"), column(metaData.getTables(null, null, "K_ys", null), "TABLE_NAME"));
        assertEquals(List.of("Accounts"), column(metaData.getTables(null, null, "acc%", null), "TABLE_NAME"));
        assertEquals(List.of(), column(metaData.getTables(null, null, "Key", null), "TABLE_NAME"));
        // The lower-case table name keys still finds Keys. % may match no characters, so Value%
        // includes Value itself. Value_% needs at least one more character, so Value drops out.
        assertEquals(List.of("ValueIndex", "Value", "ValueScore"), column(metaData.getColumns(null, null, "keys", "Value%"), "COLUMN_NAME"));
        assertEquals(List.of("ValueIndex", "ValueScore"), column(metaData.getColumns(null, null, "keys", "Value_%"), "COLUMN_NAME"));
        assertEquals(List.of("RedisKey"), column(metaData.getPrimaryKeys(null, null, "Keys"), "COLUMN_NAME"));
        assertEquals(List.of("TABLE"), column(metaData.getTableTypes(), "TABLE_TYPE"));
    }

    @Test
    void resultSetsReadByLabelWithConversions() throws SQLException {
        try (ResultSet columns = metaData.getColumns(null, null, "Keys", "ValueScore")) {
            ResultSetMetaData shape = columns.getMetaData();
            // The result set has the 24 columns of the JDBC getColumns layout, with COLUMN_NAME at
            // position 4 and DATA_TYPE at position 5, declared INTEGER.
            assertEquals(24, shape.getColumnCount());
            assertEquals("COLUMN_NAME", shape.getColumnName(4));
            assertEquals(Types.INTEGER, shape.getColumnType(5));
            // findColumn ignores case, so data_type resolves to 5.
            assertEquals(5, columns.findColumn("data_type"));
            assertTrue(columns.next());
            // Types.DOUBLE is 8, so the same cell reads as the string "8", the double 8.0 and an
            // Integer object.
            assertEquals("8", columns.getString("Data_Type"));
            assertEquals(8.0, columns.getDouble(5));
            assertEquals(Integer.valueOf(8), columns.getObject("DATA_TYPE"));
            // ValueScore is the fifth column of Keys.
            assertEquals(5L, columns.getLong("ORDINAL_POSITION"));
            // REMARKS is SQL NULL, so getString gives null and wasNull turns true. BUFFER_LENGTH
            // is also NULL, and getInt reads it as 0 with wasNull true.
            assertEquals(null, columns.getString("REMARKS"));
            assertTrue(columns.wasNull());
            assertEquals(0, columns.getInt("BUFFER_LENGTH"));
            assertTrue(columns.wasNull());
            // The pattern ValueScore has no wildcard, so exactly one row matches.
            assertFalse(columns.next());
        }
        // An unknown label makes findColumn throw an SQLException.
        assertThrowsSql(() -> metaData.getCatalogs().findColumn("NoSuchColumn"));
    }

    /**
     * Wraps assertThrows so that any SQLException subtype thrown by the call passes.
     */
    private static void assertThrowsSql(org.junit.jupiter.api.function.Executable call) {
        org.junit.jupiter.api.Assertions.assertThrows(SQLException.class, call);
    }
}
