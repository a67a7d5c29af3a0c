/*
 * Each test opens its connections through open, which records them so the AfterEach close can shut
 * them; the keys themselves are created once for the class and dropped after it. Most helpers
 * reach under the JDBC connection to the engine connection, RedisConnection3, through the
 * session's context, and list tables or run SQL there. Engine failures therefore arrive as
 * DriverException rather than SQLException. The people(Connection) helper instead reads through a
 * plain JDBC Statement, so those checks cover the whole driver path.
 */
package cdata.jdbc.redis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import BribeBex.ConnectionContext;
import BribeBex.ConnectionSession;
import BribeBex.DriverException;
import BribeBex.QueryBuilder2;
import BribeBex.QueryParameters;
import BribeBex.RedisConnection3;
import BribeBex.ResultReader;
import BribeBex.TableInfo;

/**
 * Tables fixed by schema files in the Location folder and by schemas a program hands in with
 * setSchemaDefinition: the table list, the key pattern clash with DefineTables, a file written by
 * CreateSchema read back, the rows of such a table, and the schemas that cannot be read. Needs
 * redis-server on redis.host / redis.port; uses logical database 6.
 */
class SchemaDefinitionTest {
    /**
     * Falls back to a local address and port 6390 when the build sets no redis.host or redis.port
     * system property.
     */
    private static final String HOST = System.getProperty("redis.host", "127.0.0.1");
    private static final int PORT = Integer.getInteger("redis.port", 6390);

    /**
     * Every key the class writes; both setup and teardown delete all of them in a single DEL.
     */
    private static final String[] KEYS = { "person:1", "person:2", "pet:1" };

    /**
     * An instance field, so under JUnit's default per-method lifecycle each test starts with an
     * empty list.
     */
    private final List<Connection> connections = new ArrayList<>();

    @BeforeAll
    static void createKeys() throws Exception {
        try (Connection setup = DriverManager.getConnection("jdbc:redis:Server=" + HOST + ";Port=" + PORT + ";LogicalDatabase=6")) {
            RedisConnection3 rc = data((RedisConnection) setup);
            // Deletes first so each hash holds only the name field set below, whatever an earlier
            // run left behind.
            rc.executeCommand("DEL " + String.join(" ", KEYS));
            rc.executeCommand("HSET person:1 name Ann");
            rc.executeCommand("HSET person:2 name Bob");
            rc.executeCommand("HSET pet:1 name Rex");
        }
    }

    @AfterAll
    static void dropKeys() throws Exception {
        try (Connection setup = DriverManager.getConnection("jdbc:redis:Server=" + HOST + ";Port=" + PORT + ";LogicalDatabase=6")) {
            data((RedisConnection) setup).executeCommand("DEL " + String.join(" ", KEYS));
        }
    }

    @AfterEach
    void close() throws Exception {
        // Closes every connection the test opened with open, including ones left open when an
        // assertion failed.
        for (Connection c : connections) c.close();
    }

    private RedisConnection open(String extra) throws Exception {
        // The extra settings are appended after a ";" only when non-empty, so
        // open("Location=/tmp/s") gives "...;ConnectOnOpen=true;Location=/tmp/s" and open("")
        // leaves no trailing separator.
        Connection conn = DriverManager.getConnection("jdbc:redis:Server=" + HOST + ";Port=" + PORT + ";LogicalDatabase=6;ConnectOnOpen=true"
                + (extra.isEmpty() ? "" : ";" + extra));
        connections.add(conn);
        return (RedisConnection) conn;
    }

    private static RedisConnection3 data(RedisConnection conn) throws Exception {
        // getImpl is cast to ConnectionSession, and its context supplies the engine connection
        // that the table and query helpers use.
        ConnectionContext ctx = ((ConnectionSession) conn.getImpl()).getContext();
        return ctx.getDataConnection();
    }

    /** The names of the tables the connection lists. */
    private static List<String> tables(RedisConnection conn) throws Exception {
        List<String> names = new ArrayList<>();
        // All four filters are null, so every table the connection knows is listed, including ones
        // found in Location or a schema definition.
        for (TableInfo table : data(conn).getTables(null, null, null, null)) names.add(table.name);
        return names;
    }

    private static TableInfo table(RedisConnection conn, String name) throws Exception {
        // Passes the name as a filter and takes the first match, or null when none. The test that
        // looks up "people" and gets back "People" shows the match ignores case.
        TableInfo[] found = data(conn).getTables(null, null, name, null);
        return found.length == 0 ? null : found[0];
    }

    private static ResultReader select(RedisConnection conn, String sql) throws Exception {
        RedisConnection3 rc = data(conn);
        // Parses the SQL with QueryBuilder2 and runs it on the engine with an empty parameter set,
        // bypassing JDBC, so a failure surfaces as DriverException.
        return rc.execute(rc.createCommand(QueryBuilder2.parse(sql)), new QueryParameters(), 0);
    }

    /** A schema as CreateSchema writes it: an info element with title and key pattern, and its columns. */
    private static String schema(String title, String keyPattern) {
        // Title and key pattern are pasted into the XML unescaped, so callers pass text without
        // quotes or angle brackets. The key pattern sits in its own namespace as other:keypattern,
        // and RedisKey is the key column.
        return "<rsb:script xmlns=\"http://ops.example/ns?v2/\" xmlns:rsb=\"http://ops.example/ns?v2/\""
                + " xmlns:other=\"http://other.example/ns?v1\" xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">\n"
                + "  <rsb:info title=\"" + title + "\" other:keypattern=\"" + keyPattern + "\">\n"
                + "    <attr name=\"RedisKey\" xs:type=\"string\" key=\"true\" />\n"
                + "    <attr name=\"name\" xs:type=\"string\" />\n"
                + "  </rsb:info>\n"
                + "</rsb:script>\n";
    }

    private static void write(Path dir, String file, String text) throws Exception {
        Files.write(dir.resolve(file), text.getBytes(StandardCharsets.UTF_8));
    }

    /** An ISchemaDefinition over a map of schema names and texts. */
    private static ISchemaDefinition definition(Map<String, String> schemas) {
        // listSchemas returns a fresh list of the map's keys in insertion order. getSchema throws
        // for an unknown name instead of returning null.
        return new ISchemaDefinition() {
            @Override
            public List<String> listSchemas() {
                return new ArrayList<>(schemas.keySet());
            }

            @Override
            public String getSchema(String name) throws Exception {
                if (!schemas.containsKey(name)) throw new Exception("No schema " + name);
                return schemas.get(name);
            }
        };
    }

    private static Map<String, String> people() {
        Map<String, String> schemas = new LinkedHashMap<>();
        // The schema name and the table title are both "People" here.
        schemas.put("People", schema("People", "person:*"));
        return schemas;
    }

    /** RedisKey and name of each row of SELECT * FROM People, by a plain JDBC statement. */
    private static List<String> people(Connection conn) throws Exception {
        List<String> rows = new ArrayList<>();
        // ORDER BY RedisKey fixes the order person:1 then person:2, so callers can compare against
        // a literal list.
        try (Statement statement = conn.createStatement();
                ResultSet result = statement.executeQuery("SELECT * FROM People ORDER BY RedisKey")) {
            while (result.next()) rows.add(result.getString("RedisKey") + "|" + result.getString("name"));
        }
        return rows;
    }

    @Test
    void schemaFileMakesATableOfItsKeyPattern(@TempDir Path dir) throws Exception {
        write(dir, "People.rsd", schema("People", "person:*"));
        // Only the two person:* hashes are rows; pet:1 is left out because its key does not match
        // the pattern.
        assertEquals(Arrays.asList("person:1|Ann", "person:2|Bob"), people(open("Location=" + dir)));
    }

    @Test
    void schemaDefinitionMakesATableUntilCleared() throws Exception {
        RedisConnection conn = open("");
        conn.setSchemaDefinition(definition(people()));
        assertEquals(Arrays.asList("person:1|Ann", "person:2|Bob"), people(conn));
        // The cast chooses the ISchemaDefinition overload; a bare null would be ambiguous next to
        // setSchemaDefinition(Object).
        conn.setSchemaDefinition((ISchemaDefinition) null);
        // Once the definition is cleared, the table is gone for queries as well as for listings,
        // and the engine reports it by name.
        DriverException e = assertThrows(DriverException.class, () -> select(conn, "SELECT * FROM People"));
        assertEquals("The table 'People' does not exist.", e.getMessage());
    }

    @Test
    void schemaFileInLocationAddsItsTable(@TempDir Path dir) throws Exception {
        write(dir, "People.rsd", schema("People", "person:*"));
        // Valid schema text, but the file is skipped because it does not end in .rsd.
        write(dir, "notes.txt", schema("Notes", "note:*"));
        RedisConnection conn = open("Location=" + dir);
        List<String> names = tables(conn);
        assertTrue(names.contains("People"), names.toString());
        assertFalse(names.contains("Notes"), "only *.rsd files are schema files");
        // The People file must give exactly one table, with no duplicate in the listing.
        assertEquals(1, names.stream().filter("People"::equals).count());
    }

    @Test
    void schemaDefinitionAddsItsTableUntilCleared() throws Exception {
        RedisConnection conn = open("");
        // Checked first so that the later true can only come from the definition.
        assertFalse(tables(conn).contains("People"));
        conn.setSchemaDefinition(definition(people()));
        assertTrue(tables(conn).contains("People"));
        TableInfo people = table(conn, "people");
        assertNotNull(people);
        assertEquals("People", people.name);
        // The key pattern is read back under the attribute's prefixed name. The rsb:filename
        // property holds the schema name from the definition, which here has no extension.
        assertEquals("person:*", people.getProperty("other:keypattern"));
        assertEquals("People", people.getProperty("rsb:filename"));
        conn.setSchemaDefinition((ISchemaDefinition) null);
        assertFalse(tables(conn).contains("People"));
    }

    @Test
    void schemaDefinitionObjectIsUsedByItsMethods() throws Exception {
        RedisConnection conn = open("");
        // A class of its own (not public, not an ISchemaDefinition), giving its names as an array.
        Object shaped = new Object() {
            public String[] listSchemas() {
                return new String[] { "Orders" };
            }

            public String getSchema(String name) {
                return schema("Orders", "order:*");
            }
        };
        conn.setSchemaDefinition(shaped);
        assertEquals("order:*", table(conn, "Orders").getProperty("other:keypattern"));
        // Casting to Object chooses the other overload, which clears the definition just as the
        // typed one does.
        conn.setSchemaDefinition((Object) null);
        assertFalse(tables(conn).contains("Orders"));
    }

    @Test
    void locationSetOnTheOpenConnection(@TempDir Path dir) throws Exception {
        write(dir, "People.rsd", schema("People", "person:*"));
        RedisConnection conn = open("");
        assertFalse(tables(conn).contains("People"));
        // Setting Location on a connection that is already open makes the next listing read that
        // folder; setting it to null drops those tables again.
        conn.setConnectionProperty("Location", dir.toString());
        assertTrue(tables(conn).contains("People"));
        conn.setConnectionProperty("Location", null);
        assertFalse(tables(conn).contains("People"));
    }

    @Test
    void schemaFilePatternConflictingWithDefineTablesFails(@TempDir Path dir) throws Exception {
        write(dir, "People.rsd", schema("People", "person:*"));
        // The clash is not reported when the connection opens; it comes only when the table is
        // queried. The message names the schema file's pattern first and the DefineTables pattern
        // second.
        RedisConnection conn = open("Location=" + dir + ";DefineTables=People=human:*");
        DriverException e = assertThrows(DriverException.class, () -> select(conn, "SELECT * FROM People"));
        assertEquals("The Table 'People' has conflicting key patterns 'person:*' and 'human:*' between schema files and Defined Tables.",
                e.getMessage());
    }

    @Test
    void schemaDefinitionPatternConflictingWithDefineTablesFails() throws Exception {
        RedisConnection conn = open("DefineTables=People=human:*");
        conn.setSchemaDefinition(definition(people()));
        DriverException e = assertThrows(DriverException.class, () -> select(conn, "SELECT * FROM People"));
        assertTrue(e.getMessage().contains("conflicting key patterns 'person:*' and 'human:*'"), e.getMessage());
        // The same pattern in both places is no conflict.
        RedisConnection same = open("DefineTables=People=person:*");
        // Both places give People the same person:* pattern, so the table reads normally.
        same.setSchemaDefinition(definition(people()));
        assertEquals(Arrays.asList("person:1|Ann", "person:2|Bob"), people(same));
    }

    @Test
    void fileWrittenByCreateSchemaIsReadBack(@TempDir Path dir) throws Exception {
        // CreateSchema writes Made.rsd into Location from the DefineTables entry. The brackets in
        // "made:[ab]*" check that the pattern survives being escaped in the file.
        RedisConnection writer = open("Location=" + dir + ";DefineTables=Made=made:[ab]*");
        // Closing the reader is all that is needed; the file is what the test checks.
        select(writer, "EXEC CreateSchema TableName = 'Made'").close();
        assertTrue(Files.exists(dir.resolve("Made.rsd")));

        // Read back from the folder: the table is listed, and its pattern (escaped in the file) is
        // the one CreateSchema was given.
        RedisConnection reader = open("Location=" + dir);
        assertTrue(tables(reader).contains("Made"));
        // The listing does not show the pattern, so a deliberate clash with DefineTables brings
        // the pattern read from the file out in the error message.
        RedisConnection clash = open("Location=" + dir + ";DefineTables=Made=other:*");
        DriverException e = assertThrows(DriverException.class, () -> select(clash, "SELECT * FROM Made"));
        assertTrue(e.getMessage().contains("'made:[ab]*' and 'other:*'"), e.getMessage());

        // And the same text handed in through setSchemaDefinition.
        String text = new String(Files.readAllBytes(dir.resolve("Made.rsd")), StandardCharsets.UTF_8);
        RedisConnection handed = open("");
        Map<String, String> schemas = new LinkedHashMap<>();
        // The schema is named "Made.rsd", yet the table is found as "Made" with info:title "Made",
        // so the table name comes from the title, not from the schema name.
        schemas.put("Made.rsd", text);
        handed.setSchemaDefinition(definition(schemas));
        TableInfo made = table(handed, "Made");
        assertEquals("made:[ab]*", made.getProperty("other:keypattern"));
        assertEquals("Made", made.getProperty("info:title"));
    }

    @Test
    void unreadableSchemasAreLeftOut(@TempDir Path dir) throws Exception {
        // Three faults, one per file: unclosed XML, an unknown colour attribute on the info
        // element, and no key pattern attribute. Each is left out, while People in the same folder
        // is still read.
        write(dir, "Broken.rsd", "<rsb:script><rsb:info title=\"Broken\" other:keypattern=\"broken:*\">");
        write(dir, "Unknown.rsd", schema("Unknown", "unknown:*").replace("<rsb:info ", "<rsb:info colour=\"red\" "));
        write(dir, "NoPattern.rsd", schema("NoPattern", "").replace(" other:keypattern=\"\"", ""));
        write(dir, "People.rsd", schema("People", "person:*"));
        RedisConnection conn = open("Location=" + dir);
        List<String> names = tables(conn);
        assertTrue(names.contains("People"), names.toString());
        for (String left : Arrays.asList("Broken", "Unknown", "NoPattern")) assertFalse(names.contains(left), left);

        Map<String, String> schemas = people();
        // A null text for Missing and an exception for Gone: neither fails the listing, and both
        // are left out.
        schemas.put("Missing", null);
        schemas.put("Gone", "x");
        RedisConnection handed = open("");
        handed.setSchemaDefinition(new ISchemaDefinition() {
            @Override
            public List<String> listSchemas() {
                return new ArrayList<>(schemas.keySet());
            }

            @Override
            public String getSchema(String name) throws Exception {
                if (name.equals("Gone")) throw new Exception("No schema Gone");
                return schemas.get(name);
            }
        });
        // The filter keeps only names from the definition, since the listing also holds tables the
        // connection finds elsewhere; only People remains.
        assertEquals(Arrays.asList("People"), tables(handed).stream().filter(n -> schemas.containsKey(n)).toList());
    }

    @Test
    void objectWithoutTheMethodsFails() throws Exception {
        RedisConnection conn = open("");
        // setSchemaDefinition accepts a bare Object; the missing methods are reported when the
        // tables are listed, as NoSuchMethodException.
        conn.setSchemaDefinition(new Object());
        assertThrows(NoSuchMethodException.class, () -> data(conn).getTables(null, null, null, null));
    }
}
