/*
 * Integration tests for INSERT, UPDATE and DELETE against live servers. Each test connects through
 * DriverManager, unwraps the connection with data(), runs parsed statements through update(), and
 * then reads the server state back with raw commands. Keys are deleted before and after each test
 * so a rerun starts from empty keys. A second server on redis.jsonPort must accept JSON commands.
 */
package BribeBex;

import static cdata.jdbc.redis.ServerClients.data;
import static cdata.jdbc.redis.ServerClients.params;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * INSERT, UPDATE and DELETE below the JDBC layer: statements run through RedisConnection3 and the
 * planner's modify(), and the data is checked with raw commands on the server.
 */
class WriteTest {
	/**
	 * Host and ports come from system properties, with local defaults when they are unset.
	 */
	private static final String HOST = System.getProperty("redis.host", "127.0.0.1");
	private static final int PORT = Integer.getInteger("redis.port", 6390);
	private static final int JSON_PORT = Integer.getInteger("redis.jsonPort", 6394);

	private static Connection connect(int port, String more) throws Exception {
		// The extra properties follow a ';' only when non-empty, so "" yields a URL with just
		// Server and Port.
		return DriverManager.getConnection("jdbc:redis:Server=" + HOST + ";Port=" + port + (more.isEmpty() ? "" : ";" + more));
	}

	/** Runs the statement with the ? values and returns the affected count. */
	private static int update(RedisConnection3 rc, String sql, Object... values) throws Exception {
		// Parses the SQL, builds a command and runs it with the values as parameters. The result
		// must be a single row whose first column is AffectedRows, holding an Integer.
		ResultReader r = rc.execute(rc.createCommand(QueryBuilder2.parse(sql)), params(values), 0);
		assertEquals("AffectedRows", r.getColumns()[0].name);
		assertTrue(r.next());
		return (Integer) r.getValue(0);
	}

	/**
	 * Each reply element is turned into text with String.valueOf, so a null element becomes
	 * "null".
	 */
	private static List<String> raw(RedisConnection3 rc, String command) throws Exception {
		List<String> out = new ArrayList<String>();
		for (Object o : rc.executeCommand(command)) out.add(String.valueOf(o));
		return out;
	}

	@Test
	void eachInsertFormWritesItsRedisType() throws Exception {
		try (Connection conn = connect(PORT, "")) {
			RedisConnection3 rc = data(conn);
			raw(rc, "DEL wins:s wins:h wins:l wins:t wins:z");
			// One five-parameter INSERT serves every type, with null passed for the columns a type
			// does not use.
			String insert = "INSERT INTO Keys (RedisKey, RedisType, Value, ValueIndex, ValueScore) VALUES (?, ?, ?, ?, ?)";
			assertEquals(1, update(rc, "INSERT INTO Keys (RedisKey, RedisType, Value) VALUES ('wins:s', 'String', 'hello')"));
			// For a Hash, ValueIndex is the field name and Value its value, which is why HGETALL
			// later returns f1 and then v1.
			assertEquals(1, update(rc, insert, "wins:h", "Hash", "v1", "f1", null));
			assertEquals(1, update(rc, insert, "wins:l", "List", "a", null, null));
			// A second List insert appends at the tail, as the LRANGE check of a then b shows.
			assertEquals(1, update(rc, insert, "wins:l", "List", "b", null, null));
			assertEquals(1, update(rc, insert, "wins:t", "Set", "m", null, null));
			// Adding a member the set already holds affects no row, so the count is 0, not an
			// error.
			assertEquals(0, update(rc, insert, "wins:t", "Set", "m", null, null), "a member already there is no new row");
			// ValueScore "2.5" becomes the member's score, which ZRANGE WITHSCORES returns after
			// the member.
			assertEquals(1, update(rc, insert, "wins:z", "ZSet", "zm", null, "2.5"));
			assertEquals(Arrays.asList("string", "hash", "list", "set", "zset"), Arrays.asList(raw(rc, "TYPE wins:s").get(0),
					raw(rc, "TYPE wins:h").get(0), raw(rc, "TYPE wins:l").get(0), raw(rc, "TYPE wins:t").get(0), raw(rc, "TYPE wins:z").get(0)));
			assertEquals("hello", raw(rc, "GET wins:s").get(0));
			assertEquals(Arrays.asList("f1", "v1"), raw(rc, "HGETALL wins:h"));
			assertEquals(Arrays.asList("a", "b"), raw(rc, "LRANGE wins:l 0 -1"));
			assertEquals(Arrays.asList("m"), raw(rc, "SMEMBERS wins:t"));
			assertEquals(Arrays.asList("zm", "2.5"), raw(rc, "ZRANGE wins:z 0 -1 WITHSCORES"));

			// UPDATE on Keys writes the same way, the key taken from the WHERE clause.
			assertEquals(1, update(rc, "UPDATE Keys SET Value = ?, RedisType = 'String' WHERE RedisKey = ?", "bye", "wins:s"));
			assertEquals("bye", raw(rc, "GET wins:s").get(0));
			raw(rc, "DEL wins:s wins:h wins:l wins:t wins:z");
		}
		// The JSON type is checked on its own server, whose TYPE reply for the key is ReJSON-RL.
		try (Connection conn = connect(JSON_PORT, "")) {
			RedisConnection3 rc = data(conn);
			raw(rc, "DEL wins:j");
			assertEquals(1, update(rc, "INSERT INTO Keys (RedisKey, RedisType, Value) VALUES (?, 'JSON', ?)", "wins:j", "{\"a\":1}"));
			assertEquals("ReJSON-RL", raw(rc, "TYPE wins:j").get(0));
			assertEquals("{\"a\":1}", raw(rc, "JSON.GET wins:j").get(0));
			raw(rc, "DEL wins:j");
		}
	}

	@Test
	void insertAndUpdateOnADefinedTableWriteOneHashPerRow() throws Exception {
		// DefineTables maps each table name to a key pattern, here two tables over two prefixes.
		try (Connection conn = connect(PORT, "DefineTables=wtusr=wtusr:*,wtupd=wtupd:*")) {
			RedisConnection3 rc = data(conn);
			raw(rc, "DEL wtusr:1 wtupd:1");
			// Every column but RedisKey becomes a field of one hash; the number 30 is stored and
			// read back as "30".
			assertEquals(1, update(rc, "INSERT INTO wtusr (RedisKey, name, age) VALUES (?, ?, ?)", "wtusr:1", "ann", 30));
			assertEquals("hash", raw(rc, "TYPE wtusr:1").get(0));
			assertEquals(Arrays.asList("ann", "30"), raw(rc, "HMGET wtusr:1 name age"));

			// wtupd:1 was deleted just before, so the UPDATE creates a hash holding only the SET
			// field. HGETALL then shows age alone.
			assertEquals(1, update(rc, "UPDATE wtupd SET age = ? WHERE RedisKey = ?", 31, "wtupd:1"));
			assertEquals(Arrays.asList("age", "31"), raw(rc, "HGETALL wtupd:1"));
			raw(rc, "DEL wtusr:1 wtupd:1");
		}
	}

	@Test
	void deleteByKeyByValueAndByIndex() throws Exception {
		try (Connection conn = connect(PORT, "")) {
			RedisConnection3 rc = data(conn);
			// Seeds data with edge cases: the list holds "a" twice, and the set and zset both hold
			// a member "0" next to "m".
			raw(rc, "DEL wdel:s wdel:h wdel:l wdel:t wdel:z wdel:a wdel:b");
			raw(rc, "SET wdel:s x");
			raw(rc, "HSET wdel:h f1 a f2 b");
			raw(rc, "RPUSH wdel:l a b a c");
			raw(rc, "SADD wdel:t 0 m n");
			raw(rc, "ZADD wdel:z 1 0 2 m");
			raw(rc, "SET wdel:a 1");
			raw(rc, "SET wdel:b 2");

			assertEquals(1, update(rc, "DELETE FROM Keys WHERE RedisKey = ?", "wdel:s"));
			assertEquals(0L, Long.parseLong(raw(rc, "EXISTS wdel:s").get(0)));
			// ValueIndex names the hash field to remove, leaving f2.
			assertEquals(1, update(rc, "DELETE FROM Keys WHERE RedisKey = ? AND ValueIndex = ?", "wdel:h", "f1"));
			assertEquals(Arrays.asList("f2", "b"), raw(rc, "HGETALL wdel:h"));
			// Value matches both "a" entries of the list, so the count is 2 and b, c remain.
			assertEquals(2, update(rc, "DELETE FROM Keys WHERE RedisKey = 'wdel:l' AND Value = 'a'"));
			assertEquals(Arrays.asList("b", "c"), raw(rc, "LRANGE wdel:l 0 -1"));
			assertEquals(1, update(rc, "DELETE FROM Keys WHERE RedisKey = ? AND Value = ?", "wdel:t", "m"));
			// SMEMBERS order is not fixed, so the reply is sorted before comparing.
			assertEquals(Arrays.asList("0", "n"), sorted(raw(rc, "SMEMBERS wdel:t")), "member 0 stays");
			assertEquals(1, update(rc, "DELETE FROM Keys WHERE RedisKey = 'wdel:z' AND Value = 'm'"));
			assertEquals(Arrays.asList("0"), raw(rc, "ZRANGE wdel:z 0 -1"));
			// An IN list deletes each listed key and counts one per key.
			assertEquals(2, update(rc, "DELETE FROM Keys WHERE RedisKey IN ('wdel:a', 'wdel:b')"));
			assertEquals(1, update(rc, "DELETE FROM Keys WHERE RedisKey = 'wdel:h'"));

			// A key or value that matches nothing gives a count of 0 rather than an error.
			assertEquals(0, update(rc, "DELETE FROM Keys WHERE RedisKey = 'wdel:none'"));
			assertEquals(0, update(rc, "DELETE FROM Keys WHERE RedisKey = 'wdel:l' AND Value = 'zzz'"));
			raw(rc, "DEL wdel:s wdel:h wdel:l wdel:t wdel:z wdel:a wdel:b");
		}
	}

	/**
	 * Sorts a copy, leaving the list it was given unchanged.
	 */
	private static List<String> sorted(List<String> list) {
		List<String> copy = new ArrayList<String>(list);
		java.util.Collections.sort(copy);
		return copy;
	}

	@Test
	void keyOutsideTheTablePatternAndUnknownTypeAreErrors() throws Exception {
		try (Connection conn = connect(PORT, "DefineTables=wterr=wterr:*")) {
			RedisConnection3 rc = data(conn);
			raw(rc, "DEL other:1 wterr:x");
			// The key other:1 is outside the pattern wterr:*, and the message names the table in
			// upper case.
			DriverException outside = assertThrows(DriverException.class,
					() -> update(rc, "INSERT INTO wterr (RedisKey, name) VALUES ('other:1', 'x')"));
			assertTrue(outside.getMessage().contains("does not match the pattern 'wterr:*' for the table 'WTERR'"), outside.getMessage());
			// Both an unknown RedisType and a missing one are refused.
			assertThrows(DriverException.class,
					() -> update(rc, "INSERT INTO Keys (RedisKey, RedisType, Value) VALUES ('wterr:x', 'Blob', 'a')"));
			assertThrows(DriverException.class, () -> update(rc, "INSERT INTO Keys (RedisKey, Value) VALUES ('wterr:x', 'a')"));
			// EXISTS over both keys counts the ones present; "0" shows that none of the refused
			// inserts wrote anything.
			assertEquals(Arrays.asList("0"), raw(rc, "EXISTS other:1 wterr:x"));
		}
	}

	@Test
	void insertGivesTheKeyItWroteAsGeneratedKey() throws Exception {
		try (Connection conn = connect(PORT, "DefineTables=wgen=wgen:*")) {
			RedisConnection3 rc = data(conn);
			raw(rc, "DEL wgk:k wgen:1");
			for (String sql : new String[] { "INSERT INTO Keys (RedisKey, RedisType, Value) VALUES ('wgk:k', 'String', 'v')",
					"INSERT INTO wgen (RedisKey, name) VALUES ('wgen:1', 'n')" }) {
				// Runs the statement directly rather than through update(), so the second column
				// can be read.
				ResultReader r = rc.execute(rc.createCommand(QueryBuilder2.parse(sql)), params(), 0);
				// An INSERT result carries a second column, RedisKey, holding the key it wrote in
				// its one row.
				assertEquals("RedisKey", r.getColumns()[1].name);
				assertTrue(r.next());
				assertEquals(1, r.getValue(0));
				assertTrue(String.valueOf(r.getValue(1)).startsWith("wg"));
				assertEquals(false, r.next());
			}
			ResultReader r = rc.execute(rc.createCommand(QueryBuilder2.parse("DELETE FROM Keys WHERE RedisKey = 'wgk:k'")), params(), 0);
			// A DELETE result has only the count column.
			assertEquals(1, r.getColumns().length, "a DELETE has no generated keys");
			raw(rc, "DEL wgk:k wgen:1");
		}
	}

	@Test
	void batchOfThreePreparedInsertsGivesThreeCounts() throws Exception {
		try (Connection conn = connect(PORT, "")) {
			RedisConnection3 rc = data(conn);
			raw(rc, "DEL wbat:1 wbat:2 wbat:3");
			// One parsed query is reused: each batch entry gets its own parameters, and each row
			// writes a different type.
			ParsedQuery q = QueryBuilder2.parse("INSERT INTO Keys (RedisKey, RedisType, Value) VALUES (?, ?, ?)");
			QueryCommand command = rc.createCommand(q);
			rc.addBatchWithParameters(command, new BatchEntry(q.getSql(), q.getStatement()), params("wbat:1", "String", "a"));
			rc.addBatchWithParameters(command, new BatchEntry(q.getSql(), q.getStatement()), params("wbat:2", "List", "b"));
			rc.addBatchWithParameters(command, new BatchEntry(q.getSql(), q.getStatement()), params("wbat:3", "Set", "c"));
			assertEquals(3, rc.getBatchSize());
			// executeBatch returns one count per entry, in the order the entries were added.
			assertArrayEquals(new int[] { 1, 1, 1 }, rc.executeBatch());
			assertEquals(Arrays.asList("string", "list", "set"),
					Arrays.asList(raw(rc, "TYPE wbat:1").get(0), raw(rc, "TYPE wbat:2").get(0), raw(rc, "TYPE wbat:3").get(0)));
			raw(rc, "DEL wbat:1 wbat:2 wbat:3");
		}
	}
}
