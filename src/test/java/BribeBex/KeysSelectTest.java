/*
 * Before any test, createKeys seeds one key of each Redis type through raw commands on the shared
 * connection; after all tests, dropKeys deletes the keys and closes the connection. Most tests run
 * SQL through ServerClients.rows and compare rows joined with '|'. Others read through a JDBC
 * ResultSet, the parsed-query engine or a registered function, or check error messages. Because
 * the database may hold other keys, tests without a key filter keep only rows whose RedisKey
 * starts with "kst:".
 */
package BribeBex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import cdata.jdbc.redis.RedisConnection;
import cdata.jdbc.redis.ServerClients;

/**
 * SELECT on the built-in table Keys, run below the JDBC classes (RedisConnection3.execute), against
 * the RedisJSON stand-in relay (redis.jsonPort) in front of the build's redis-server. The keys
 * start with "kst:" and live in logical database 4, so other tests' keys stay out of the rows; one
 * test reads them through a plain JDBC Statement and its ResultSet.
 */
class KeysSelectTest {
    private static final String HOST = System.getProperty("redis.host", "127.0.0.1");
    private static final int JSON_PORT = Integer.getInteger("redis.jsonPort", 6394);
    private static final String[] KEYS = { "kst:str", "kst:hash", "kst:list", "kst:set", "kst:zset", "kst:json" };

    /** The rows of the keys above, as "RedisKey|ValueIndex|Value|RedisType|ValueScore". */
    private static final Set<String> ALL_ROWS = new HashSet<String>(Arrays.asList(
            "kst:str|null|hello|String|null",
            "kst:hash|f1|v1|Hash|null", "kst:hash|f2|v2|Hash|null",
            "kst:list|1|a|List|null", "kst:list|2|b|List|null", "kst:list|3|c|List|null",
            "kst:set|1|x|Set|null",
            "kst:zset|1|m1|ZSet|1.0", "kst:zset|2|m2|ZSet|2.5",
            "kst:json|null|{\"a\":1}|ReJSON-RL|null"));

    /**
     * Shared by every test; opened in createKeys and closed in dropKeys.
     */
    private static Connection connection;
    private static RedisConnection3 data;

    @BeforeAll
    static void createKeys() throws Exception {
        connection = DriverManager.getConnection("jdbc:redis:Server=" + HOST + ";Port=" + JSON_PORT + ";LogicalDatabase=4");
        data = ServerClients.data(connection);
        // Deleting first clears leftovers of an earlier run; without it, RPUSH would append a, b
        // and c again and the list would give six rows.
        data.executeCommand("DEL " + String.join(" ", KEYS));
        data.executeCommand("SET kst:str hello");
        data.executeCommand("HSET kst:hash f1 v1 f2 v2");
        data.executeCommand("RPUSH kst:list a b c");
        data.executeCommand("SADD kst:set x");
        data.executeCommand("ZADD kst:zset 1 m1 2.5 m2");
        // The single quotes keep the JSON text as one argument; its row reports the type ReJSON-RL
        // with no ValueIndex.
        data.executeCommand("JSON.SET kst:json $ '{\"a\":1}'");
    }

    @AfterAll
    static void dropKeys() throws Exception {
        data.executeCommand("DEL " + String.join(" ", KEYS));
        connection.close();
    }

    /** The rows as "RedisKey|ValueIndex|Value|RedisType|ValueScore" (or the selected columns). */
    private static List<String> rows(String sql, Object... parameters) throws Exception {
        return ServerClients.rows(data, sql, parameters);
    }

    @Test
    void selectAllGivesTheRowsOfEachKeyType() throws Exception {
        Set<String> mine = new HashSet<String>();
        for (String row : rows("SELECT * FROM Keys")) {
            if (row.startsWith("kst:")) mine.add(row);
        }
        assertEquals(ALL_ROWS, mine);
    }

    @Test
    void aPlainStatementReadsTheRowsOfEachKeyTypeThroughTheResultSet() throws Exception {
        Set<String> mine = new HashSet<String>();
        try (Statement statement = connection.createStatement(); ResultSet rows = statement.executeQuery("SELECT * FROM Keys")) {
            ResultSetMetaData shape = rows.getMetaData();
            List<String> names = new ArrayList<String>();
            // JDBC column numbers start at 1.
            for (int i = 1; i <= shape.getColumnCount(); i++) names.add(shape.getColumnName(i));
            assertEquals(Arrays.asList("RedisKey", "ValueIndex", "Value", "RedisType", "ValueScore"), names);
            while (rows.next()) {
                if (rows.getString("RedisKey").startsWith("kst:")) {
                    // Null columns concatenate as "null", and ValueScore read with getObject gives
                    // "1.0" and "2.5", matching the strings in ALL_ROWS.
                    mine.add(rows.getString(1) + "|" + rows.getString(2) + "|" + rows.getString(3) + "|" + rows.getString(4) + "|" + rows.getObject("ValueScore"));
                }
            }
        }
        assertEquals(ALL_ROWS, mine);
    }

    @Test
    void redisKeyParameterGivesThatKeysRowsOnly() throws Exception {
        // ORDER BY ValueIndex puts f1 before f2, which the list comparison needs.
        assertEquals(Arrays.asList("kst:hash|f1|v1|Hash|null", "kst:hash|f2|v2|Hash|null"),
                rows("SELECT * FROM Keys WHERE RedisKey = ? ORDER BY ValueIndex", "kst:hash"));
        assertEquals(Arrays.asList("kst:hash|f2|v2|Hash|null"),
                rows("SELECT * FROM Keys WHERE RedisKey = ? AND ValueIndex = ?", "kst:hash", "f2"));
        // The unquoted 2 matches the list's second element, b, since list rows are numbered from
        // 1.
        assertEquals(Arrays.asList("kst:list|2|b|List|null"),
                rows("SELECT * FROM Keys WHERE RedisKey = 'kst:list' AND ValueIndex = 2"));
    }

    @Test
    void likeInOrderByAndLimitNarrowAndOrder() throws Exception {
        // The _ wildcard matches one character, so 'kst:s_t' finds kst:set and 'kst:st%' finds
        // kst:str; sets are compared because no order is requested.
        assertEquals(new HashSet<String>(Arrays.asList("kst:set|1|x|Set|null", "kst:str|null|hello|String|null")),
                new HashSet<String>(rows("SELECT * FROM Keys WHERE RedisKey LIKE 'kst:s_t' OR RedisKey LIKE 'kst:st%'")));
        assertEquals(new HashSet<String>(Arrays.asList("kst:zset|1|m1|ZSet|1.0", "kst:zset|2|m2|ZSet|2.5")),
                new HashSet<String>(rows("SELECT * FROM Keys WHERE RedisKey LIKE 'kst:z%'")));
        assertEquals(new HashSet<String>(Arrays.asList("kst:str|hello", "kst:set|x")),
                new HashSet<String>(rows("SELECT RedisKey, Value FROM Keys WHERE RedisKey IN ('kst:str', 'kst:set')")));
        assertEquals(Arrays.asList("c", "b", "a"),
                rows("SELECT Value FROM Keys WHERE RedisKey = 'kst:list' ORDER BY Value DESC"));
        // Only m2 has a score above 2; rows with a null ValueScore do not pass the comparison.
        assertEquals(Arrays.asList("m2"),
                rows("SELECT Value FROM Keys WHERE RedisKey LIKE 'kst:%' AND ValueScore > 2"));
        // Without ORDER BY, which rows come first is not fixed, so only the count is checked.
        assertEquals(2, rows("SELECT * FROM Keys WHERE RedisKey LIKE 'kst:%' LIMIT 2").size());
        assertEquals(2, rows("SELECT * FROM Keys LIMIT 2").size());
        // Ordering comes before the limit, so c, b, a is cut to its first two.
        assertEquals(Arrays.asList("c", "b"),
                rows("SELECT Value FROM Keys WHERE RedisKey = 'kst:list' ORDER BY Value DESC LIMIT 2"));
    }

    @Test
    void asciiGivesTheCodeOfTheFirstCharacter() throws Exception {
        // The first character of "hello" is h, code 104, which comes back as text.
        assertEquals(Arrays.asList("104"), rows("SELECT ASCII(Value) FROM Keys WHERE RedisKey = ?", "kst:str"));
    }

    @Test
    void theConnectorsQueryEngineRunsAQuery() throws Exception {
        // The engine numbers columns from 0, unlike JDBC, and a query reports an update count of
        // -1.
        QueryResult result = data.evaluate(QueryBuilder2.parse("SELECT Value FROM Keys WHERE RedisKey = 'kst:str'"));
        assertTrue(result.getReader().next());
        assertEquals("hello", result.getReader().getValue(0));
        assertEquals(-1, result.getUpdateCount());
    }

    @Test
    void registeredFunctionIsCalledFromSql() throws Exception {
        // The function is registered on RedisConnection and called in lower case, so its name must
        // be matched ignoring case.
        RedisConnection.registerFunction(new CustomFunction() {
            @Override
            public String getName() {
                return "KST_REVERSE";
            }

            @Override
            public Object evaluate(Object[] arguments) {
                return new StringBuilder(String.valueOf(arguments[0])).reverse().toString();
            }
        });
        assertEquals(Arrays.asList("kst:str|olleh"),
                rows("SELECT RedisKey, kst_reverse(Value) AS Reversed FROM Keys WHERE RedisKey = 'kst:str'"));
    }

    @Test
    void unknownTableOrColumnIsAnError() {
        // An unknown table or column must be named in the error message, and COUNT(*) must fail
        // with a fixed message.
        Exception table = assertThrows(Exception.class, () -> rows("SELECT * FROM NoSuchTable"));
        assertTrue(table.getMessage().contains("NoSuchTable"), table.getMessage());
        Exception column = assertThrows(Exception.class, () -> rows("SELECT Nope FROM Keys WHERE RedisKey = 'kst:str'"));
        assertTrue(column.getMessage().contains("Nope"), column.getMessage());
        Exception star = assertThrows(Exception.class, () -> rows("SELECT COUNT(*) FROM Keys WHERE RedisKey = 'kst:str'"));
        assertEquals("The function 'COUNT' is not supported.", star.getMessage());
    }
}
