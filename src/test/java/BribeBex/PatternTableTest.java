/*
 * Creates a fixed set of keys in one logical database before all tests and deletes them after. The
 * tests then run parsed SQL on the connection's data layer to check how keys grouped by a pattern
 * become rows. They cover column names and SQL types, values converted from hash text, list and
 * sorted-set layouts, the table list, other separators, parallel reads, writes and glob checks.
 * All tests share the keys created once, so a test that adds a key removes it before it ends.
 */
package BribeBex;

import static cdata.jdbc.redis.ServerClients.data;
import static cdata.jdbc.redis.ServerClients.params;
import static cdata.jdbc.redis.ServerClients.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Tables of a key pattern (TablePattern, DefineTables): one row per key, typed columns inferred
 * from sampled keys, and ParallelMode. Run below the JDBC classes (RedisConnection3.execute)
 * against the build's redis-server, in logical database 5 so that other tests' keys make no
 * tables here.
 */
class PatternTableTest {
	/**
	 * Host and port come from system properties, falling back to a local server on 6390, so the
	 * build can point these tests at its own redis-server.
	 */
	private static final String HOST = System.getProperty("redis.host", "127.0.0.1");
	private static final int PORT = Integer.getInteger("redis.port", 6390);
	private static final String BASE = "jdbc:redis:Server=" + HOST + ";Port=" + PORT + ";LogicalDatabase=5";
	/**
	 * Every key any test here touches, including user:3 from the insert test; setup and teardown
	 * delete this whole list.
	 */
	private static final String[] KEYS = { "user:1", "user:2", "user:3", "acct:9", "user|1", "user|2", "score:1", "typed:1", "typed:2" };

	/**
	 * Kept open from setup to teardown so the keys can be deleted through the same database after
	 * the last test.
	 */
	private static Connection setup;

	@BeforeAll
	static void createKeys() throws Exception {
		setup = DriverManager.getConnection(BASE);
		RedisConnection3 rc = data(setup);
		// Deleting first matters because RPUSH and ZADD add to whatever a key already holds: a
		// leftover acct:9 would grow to six elements and break the three ValueIndex columns
		// expected below.
		rc.executeCommand("DEL " + String.join(" ", KEYS));
		// Both user hashes hold whole numbers for age (31 and 42), which is what makes the age
		// column INTEGER.
		rc.executeCommand("HSET user:1 name Ann age 31");
		rc.executeCommand("HSET user:2 name Bob age 42");
		rc.executeCommand("RPUSH acct:9 a b c");
		// Same fields under keys split by a pipe; with the default colon separator they stay out
		// of the user table, and they only form it when PatternSeparator is a pipe.
		rc.executeCommand("HSET user|1 name Ann age 31");
		rc.executeCommand("HSET user|2 name Bob age 42");
		rc.executeCommand("ZADD score:1 1.5 m1 2.25 m2");
		// One sample per type: flag true, a date, a timestamp in the T form, ratio 0.5, n 7 and
		// big 12345678901, which is beyond int range.
		rc.executeCommand("HSET typed:1 flag true day 2024-01-02 at 2024-01-02T10:30 ratio 0.5 n 7 big 12345678901");
		// The quotes keep the timestamp with its space as one argument, so the at column is
		// sampled in both the T form and the space form; flag is FALSE in capitals and ratio is
		// the whole number 2.
		rc.executeCommand("HSET typed:2 flag FALSE day 2023-12-31 at '2023-12-31 23:59:59' ratio 2 n -3 big 5");
	}

	@AfterAll
	static void dropKeys() throws Exception {
		data(setup).executeCommand("DEL " + String.join(" ", KEYS));
		setup.close();
	}

	/**
	 * Parses the SQL, builds a command from it on this connection and runs it with the values
	 * bound in order to the ? markers.
	 */
	private static ResultReader run(RedisConnection3 rc, String sql, Object... parameters) throws Exception {
		return rc.execute(rc.createCommand(QueryBuilder2.parse(sql)), params(parameters), 0);
	}

	/**
	 * Sorts a copy, leaving the given list as it was; used where the query does not fix the row
	 * order.
	 */
	private static List<String> sorted(List<String> rows) {
		List<String> copy = new ArrayList<String>(rows);
		Collections.sort(copy);
		return copy;
	}

	private static List<String> names(ResultColumn[] columns) {
		List<String> names = new ArrayList<String>();
		for (ResultColumn column : columns) names.add(column.name);
		return names;
	}

	@Test
	void patternTableGivesOneTypedRowPerKey() throws Exception {
		// Accounts is defined for acct:* in the URL, while the user table is found from the key
		// names alone.
		try (Connection conn = DriverManager.getConnection(BASE + ";DefineTables=Accounts=acct:*")) {
			RedisConnection3 rc = data(conn);
			ResultReader reader = run(rc, "SELECT * FROM user ORDER BY RedisKey");
			assertEquals(Arrays.asList("RedisKey", "name", "age"), names(reader.getColumns()));
			// Index 2 is age; every sampled value parses as a whole number, so getValue returns
			// Integer rather than text.
			assertEquals(Types.INTEGER, reader.getColumns()[2].dataType);
			assertTrue(reader.next());
			assertEquals("user:1", reader.getValue(0));
			assertEquals("Ann", reader.getValue(1));
			assertEquals(Integer.valueOf(31), reader.getValue(2));
			assertTrue(reader.next());
			assertEquals(Arrays.asList("user:2", "Bob", 42), Arrays.asList(reader.getValue(0), reader.getValue(1), reader.getValue(2)));
			assertFalse(reader.next());
			reader.close();

			// The bound 35 is compared with the typed age column, so only Bob with 42 passes.
			assertEquals(Arrays.asList("Bob"), rows(rc, "SELECT name FROM user WHERE age > ?", 35));
			assertEquals(Arrays.asList("user:2|Bob|42"), rows(rc, "SELECT * FROM user WHERE age > 35"));
			assertEquals(Arrays.asList("Ann"), rows(rc, "SELECT name FROM user WHERE RedisKey = ?", "user:1"));
			// Sorting by age descending puts 42 before 31, and LIMIT 1 keeps user:2.
			assertEquals(Arrays.asList("user:2"), rows(rc, "SELECT RedisKey FROM user ORDER BY age DESC LIMIT 1"));

			// A list key gives one column per element, so acct:9 with a, b and c gives three value
			// columns after its key.
			assertEquals(Arrays.asList("acct:9|a|b|c"), rows(rc, "SELECT * FROM Accounts"));
			assertEquals(Arrays.asList("RedisKey", "ValueIndex1", "ValueIndex2", "ValueIndex3"),
					names(run(rc, "SELECT * FROM Accounts").getColumns()));
		}
	}

	@Test
	void sortedSetColumnsHoldMembersAndScores() throws Exception {
		try (Connection conn = DriverManager.getConnection(BASE)) {
			RedisConnection3 rc = data(conn);
			ResultReader reader = run(rc, "SELECT * FROM score");
			assertEquals(Arrays.asList("RedisKey", "ValueIndex1", "ValueScore1", "ValueIndex2", "ValueScore2"), names(reader.getColumns()));
			// Member and score columns alternate, and each score column is DOUBLE while members
			// stay text.
			assertEquals(Types.DOUBLE, reader.getColumns()[2].dataType);
			assertTrue(reader.next());
			// 1.5 and 2.25 are exact binary fractions, so the boxed Double values compare equal.
			assertEquals(Arrays.asList("score:1", "m1", 1.5, "m2", 2.25),
					Arrays.asList(reader.getValue(0), reader.getValue(1), reader.getValue(2), reader.getValue(3), reader.getValue(4)));
			reader.close();
		}
	}

	@Test
	void definedTablesAreListedOnceBesideTheDiscoveredOnes() throws Exception {
		try (Connection conn = DriverManager.getConnection(BASE + ";DefineTables=Accounts=acct:*")) {
			List<String> tables = new ArrayList<String>();
			// Null for all four filters lists every table.
			for (TableInfo table : data(conn).getTables(null, null, null, null)) tables.add(table.name);
			assertTrue(tables.containsAll(Arrays.asList("Accounts", "Keys", "user", "score")), tables.toString());
			// Keys covered by the defined Accounts table do not also make a table named after
			// their prefix.
			assertFalse(tables.contains("acct"), tables.toString());
		}
	}

	@Test
	void otherSeparatorAndTablePatternStar() throws Exception {
		// With a pipe as separator, user|1 and user|2 form the user table and their full names are
		// the RedisKey, so each row reads key, name and age.
		try (Connection conn = DriverManager.getConnection(BASE + ";PatternSeparator=|")) {
			assertEquals(Arrays.asList("user|1|Ann|31", "user|2|Bob|42"), sorted(rows(data(conn), "SELECT * FROM user")));
		}
		// TablePattern=* keeps the colon split, so only user:1 and user:2 are rows of user and the
		// pipe keys stay out.
		try (Connection conn = DriverManager.getConnection(BASE + ";TablePattern=*")) {
			assertEquals(Arrays.asList("user:1|Ann|31", "user:2|Bob|42"), sorted(rows(data(conn), "SELECT * FROM user")));
		}
	}

	@Test
	void parallelModeGivesTheSameRows() throws Exception {
		String[] queries = { "SELECT * FROM user", "SELECT * FROM Accounts", "SELECT name FROM user WHERE age > 35",
				"SELECT * FROM Keys WHERE RedisKey LIKE 'user:%'", "SELECT * FROM Keys" };
		try (Connection serial = DriverManager.getConnection(BASE + ";DefineTables=Accounts=acct:*");
				Connection parallel = DriverManager.getConnection(BASE + ";DefineTables=Accounts=acct:*;ParallelMode=true;MaxThreads=3;MaxPages=1")) {
			for (String sql : queries) {
				// Both sides are sorted because parallel reads can return rows in another order.
				List<String> expected = sorted(rows(data(serial), sql));
				// A non-empty serial result keeps the comparison from passing on two empty lists.
				assertFalse(expected.isEmpty(), sql);
				assertEquals(expected, sorted(rows(data(parallel), sql)), sql);
			}
			// LIMIT 1 must still give exactly one row when several workers read at once.
			assertEquals(1, rows(data(parallel), "SELECT * FROM Keys LIMIT 1").size());
		}
	}

	@Test
	void insertThenUpdateOnAPatternTableWithKeys() throws Exception {
		try (Connection conn = DriverManager.getConnection(BASE)) {
			RedisConnection3 rc = data(conn);
			// The insert returns one row holding the count of keys written, 1.
			ResultReader insert = run(rc, "INSERT INTO user (RedisKey, name, age) VALUES (?, ?, ?)", "user:3", "Cid", 25);
			assertTrue(insert.next());
			assertEquals(1, insert.getValue(0));
			// The key is named in the WHERE clause, and one changed key is reported again.
			ResultReader update = run(rc, "UPDATE user SET age = ? WHERE RedisKey = ?", 26, "user:3");
			assertTrue(update.next());
			assertEquals(1, update.getValue(0));
			assertEquals(Arrays.asList("user:3|Cid|26"), rows(rc, "SELECT * FROM user WHERE RedisKey = 'user:3'"));
			// Other tests expect exactly user:1 and user:2 in the user table and test order is not
			// fixed, so user:3 is removed here.
			rc.executeCommand("DEL user:3");
		}
	}

	@Test
	void columnTypesAreInferredFromTheSampledValues() throws Exception {
		try (Connection conn = DriverManager.getConnection(BASE)) {
			// Column types come from sampling both typed keys, although only typed:1 is read.
			ResultReader reader = run(data(conn), "SELECT * FROM typed WHERE RedisKey = 'typed:1'");
			ResultColumn[] columns = reader.getColumns();
			assertEquals(Arrays.asList("RedisKey", "flag", "day", "at", "ratio", "n", "big"), names(columns));
			// big is DOUBLE because its sample 12345678901 is past int range; ratio is DOUBLE
			// because 0.5 is not whole, even though 2 is.
			assertEquals(Arrays.asList(Types.VARCHAR, Types.BOOLEAN, Types.DATE, Types.TIMESTAMP, Types.DOUBLE, Types.INTEGER, Types.DOUBLE),
					Arrays.asList(columns[0].dataType, columns[1].dataType, columns[2].dataType, columns[3].dataType,
							columns[4].dataType, columns[5].dataType, columns[6].dataType));
			assertTrue(reader.next());
			// The T form of typed:1 reads as 10:30:00, and big comes back as 12345678901.0.
			assertEquals(Arrays.asList("typed:1", Boolean.TRUE, java.sql.Date.valueOf("2024-01-02"),
					java.sql.Timestamp.valueOf("2024-01-02 10:30:00"), 0.5, 7, 12345678901.0),
					Arrays.asList(reader.getValue(0), reader.getValue(1), reader.getValue(2), reader.getValue(3),
							reader.getValue(4), reader.getValue(5), reader.getValue(6)));
			reader.close();
		}
	}

	@Test
	void textIsConvertedToTheColumnType() {
		assertEquals(Integer.valueOf(31), KeyRowCursor.convert("31", Types.INTEGER));
		// A value past int range under INTEGER comes back as Long, not Integer.
		assertEquals(Long.valueOf(12345678901L), KeyRowCursor.convert("12345678901", Types.INTEGER));
		assertEquals(Double.valueOf(2.5), KeyRowCursor.convert("2.5", Types.DOUBLE));
		// Boolean text matches in any case, so False gives FALSE.
		assertEquals(Boolean.FALSE, KeyRowCursor.convert("False", Types.BOOLEAN));
		assertEquals(java.sql.Date.valueOf("2024-01-02"), KeyRowCursor.convert("2024-01-02", Types.DATE));
		// The T between date and time is accepted and the fraction of a second kept.
		assertEquals(java.sql.Timestamp.valueOf("2024-01-02 10:30:15.5"), KeyRowCursor.convert("2024-01-02T10:30:15.5", Types.TIMESTAMP));
		assertEquals("abc", KeyRowCursor.convert("abc", Types.INTEGER), "a value outside the sample that is not of the type stays text");
		assertEquals(null, KeyRowCursor.convert(null, Types.INTEGER));
	}

	@Test
	void keysNamedInTheWhereClauseMustMatchTheTablesPattern() throws Exception {
		assertTrue(ResultPlanner.globMatches("user:*", "user:1"));
		assertFalse(ResultPlanner.globMatches("user:*", "acct:1"));
		// ? stands for one character and [12] for either listed digit, so user:2 matches and
		// user:3 does not.
		assertTrue(ResultPlanner.globMatches("u?er:[12]", "user:2"));
		assertFalse(ResultPlanner.globMatches("u?er:[12]", "user:3"));
		// The backslash makes the star literal, so the pattern a\*b:* matches a*b:x.
		assertTrue(ResultPlanner.globMatches("a\\*b:*", "a*b:x"));
		try (Connection conn = DriverManager.getConnection(BASE + ";DefineTables=Accounts=acct:*")) {
			// user:1 exists but does not fit acct:*, so Accounts returns no row for it rather than
			// reading it.
			assertEquals(Arrays.asList(), rows(data(conn), "SELECT * FROM Accounts WHERE RedisKey = 'user:1'"));
		}
	}
}
