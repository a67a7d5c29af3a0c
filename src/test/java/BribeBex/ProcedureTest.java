/*
 * Runs each stored procedure through parsed EXEC statements on connections opened per test and
 * closed after it. Every result is read as a header row of column names followed by value rows. A
 * separate raw socket sends plain commands to set up and check keys outside the driver, on the
 * server's default database. Keys use a proctest: prefix and are deleted before use, so leftovers
 * from earlier runs do not change results.
 */
package BribeBex;

import static cdata.jdbc.redis.ServerClients.data;
import static cdata.jdbc.redis.ServerClients.params;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

/**
 * The stored procedures through EXEC on the connection's data layer: RunCommand,
 * RunBatchCommand (file and #TEMP table), CreateSchema, ExecOperation and Flush, and their
 * errors. Needs redis-server on redis.host / redis.port.
 */
class ProcedureTest
{
	private static final String HOST = System.getProperty("redis.host", "127.0.0.1");
	private static final String PORT = System.getProperty("redis.port", "6390");

	/**
	 * Every connection a test opens, so the AfterEach hook can close them all even after a failed
	 * assertion.
	 */
	private final List<Connection> connections = new ArrayList<Connection>();

	@AfterEach
	void close() throws Exception
	{
		for (Connection c : connections)
			c.close();
	}

	private RedisConnection3 open(String extra) throws Exception
	{
		// extra is appended to the base URL, so each test can add options such as Location or
		// LogicalDatabase.
		Connection conn = DriverManager.getConnection("jdbc:redis:Server=" + HOST + ";Port=" + PORT + ";" + extra);
		connections.add(conn);
		return data(conn);
	}

	/** The column names, then one list of values per row. */
	private static List<List<Object>> run(RedisConnection3 rc, String sql, Object... values) throws Exception
	{
		ResultReader r = rc.execute(rc.createCommand(QueryBuilder2.parse(sql)), params(values), 0);
		List<List<Object>> rows = new ArrayList<List<Object>>();
		List<Object> names = new ArrayList<Object>();
		// The header goes first, so rows.get(0) is always the names and data rows start at index
		// 1.
		for (ResultColumn c : r.getColumns())
			names.add(c.getName());
		rows.add(names);
		while (r.next())
		{
			List<Object> row = new ArrayList<Object>();
			// Reads as many values as there are columns, by index.
			for (int i = 0; i < names.size(); i++)
				row.add(r.getValue(i));
			rows.add(row);
		}
		r.close();
		return rows;
	}

	/** One inline command on a socket of its own, and the first line of the reply. */
	private static String raw(String command) throws Exception
	{
		try (Socket s = new Socket(HOST, Integer.parseInt(PORT)))
		{
			OutputStream out = s.getOutputStream();
			// Inline form: the command text and CRLF, without RESP framing.
			out.write((command + "\r\n").getBytes(StandardCharsets.UTF_8));
			out.flush();
			// Only the first reply line is read, such as :1 for an integer reply.
			return new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine();
		}
	}

	@Test
	void runCommandReturnsOneRowPerReply() throws Exception
	{
		// Clears the key over the raw socket so the SET below starts from nothing.
		raw("DEL proctest:a");
		// The semicolon splits the line into SET then GET, and each reply becomes a row under one
		// value column.
		List<List<Object>> rows = run(open(""), "EXEC RunCommand CommandLine = 'SET proctest:a 1;GET proctest:a'");
		assertEquals(Arrays.asList(Arrays.asList("value"), Arrays.asList("OK"), Arrays.asList("1")), rows);
		// The raw check shows the SET reached the server, not only the driver's result.
		assertEquals(":1", raw("EXISTS proctest:a"));
	}

	@Test
	void runCommandWithHashKeyTypeGivesOneRowPerKey() throws Exception
	{
		RedisConnection3 rc = open("");
		raw("DEL proctest:h");
		run(rc, "EXECUTE RunCommand CommandLine = 'HSET proctest:h f1 v1 f2 v2'");
		// The script returns 1, the key name and the flat HGETALL list; with KeyType HASH the
		// result has a key column plus one column per field.
		List<List<Object>> rows = run(rc, "EXEC RunCommand CommandLine = ?, KeyType = 'HASH'",
				"EVAL \"return {1, KEYS[1], redis.call('HGETALL', KEYS[1])}\" 1 proctest:h");
		assertEquals(Arrays.asList(Arrays.asList("key", "f1", "f2"), Arrays.asList("proctest:h", "v1", "v2")), rows);
	}

	@Test
	void runCommandGivesTheServerError() throws Exception
	{
		DriverException e = assertThrows(DriverException.class, () -> run(open(""), "EXEC RunCommand CommandLine = 'NOSUCHCOMMAND proctest:x'"));
		// The server's error text is carried in the exception message.
		assertTrue(e.getMessage().contains("unknown command"), e.getMessage());
	}

	@Test
	void runBatchCommandFromFile(@TempDir Path dir) throws Exception
	{
		raw("DEL proctest:f");
		File file = dir.resolve("commands.txt").toFile();
		// Three commands, one per line; the third gives INCR an extra argument, so the server
		// rejects it.
		Files.write(file.toPath(), "SET proctest:f 5\nGET proctest:f\nINCR proctest:f extra\n".getBytes(StandardCharsets.UTF_8));
		List<List<Object>> rows = run(open(""), "EXEC RunBatchCommand CommandFile = ?", file.getPath());
		// Each command gives one row: its 1-based index as text, its reply and its error.
		assertEquals(Arrays.asList("commandindex", "value", "error"), rows.get(0));
		// Header plus three rows, the failing command included.
		assertEquals(4, rows.size());
		assertEquals(Arrays.asList("1", "OK", null), rows.get(1));
		assertEquals(Arrays.asList("2", "5", null), rows.get(2));
		assertEquals("3", rows.get(3).get(0));
		// A failed command has no value, only the error text.
		assertNull(rows.get(3).get(1));
		assertTrue(((String)rows.get(3).get(2)).contains("wrong number of arguments"), (String)rows.get(3).get(2));
	}

	@Test
	void runBatchCommandFromTempTable() throws Exception
	{
		RedisConnection3 rc = open("");
		raw("DEL proctest:t");
		// Each insert adds one command line to the temp table, and the batch numbers them in that
		// order.
		for (String line : new String[] { "SET proctest:t 7", "NOSUCHCOMMAND", "GET proctest:t" })
			run(rc, "INSERT INTO Commands#TEMP (CommandLine) VALUES (?)", line);
		List<List<Object>> rows = run(rc, "EXEC RunBatchCommand CommandTable = 'Commands#TEMP'");
		assertEquals(4, rows.size());
		assertEquals(Arrays.asList("1", "OK", null), rows.get(1));
		assertEquals("2", rows.get(2).get(0));
		// The unknown command fails only its own row.
		assertTrue(((String)rows.get(2).get(2)).contains("unknown command"), (String)rows.get(2).get(2));
		// The GET after the failure still runs and sees 7.
		assertEquals(Arrays.asList("3", "7", null), rows.get(3));
	}

	@Test
	void createSchemaWritesTheSchemaFile(@TempDir Path dir) throws Exception
	{
		// Location is the folder the schema file goes to, and DefineTables gives the table its key
		// pattern.
		RedisConnection3 rc = open("Location=" + dir + ";DefineTables=ProcPeople=procpeople:*");
		List<List<Object>> rows = run(rc, "EXEC CreateSchema TableName = 'ProcPeople'");
		File file = dir.resolve("ProcPeople.rsd").toFile();
		// The single result row is the path of the written file.
		assertEquals(Arrays.asList(file.getPath()), rows.get(1));
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element info = (Element)factory.newDocumentBuilder().parse(file).getDocumentElement().getElementsByTagName("rsb:info").item(0);
		assertEquals("ProcPeople", info.getAttribute("title"));
		assertEquals("procpeople:*", info.getAttribute("other:keypattern"));
		// The first attr element is RedisKey, marked as the key.
		Element key = (Element)info.getElementsByTagName("attr").item(0);
		assertEquals("RedisKey", key.getAttribute("name"));
		assertEquals("true", key.getAttribute("key"));
	}

	@Test
	void createSchemaOfAnUnknownTableFails(@TempDir Path dir) throws Exception
	{
		// Only procnothing keys make tables and ProcMissing is not defined, so the named table
		// exists nowhere.
		RedisConnection3 rc = open("Location=" + dir + ";TablePattern=procnothing:*");
		assertThrows(DriverException.class, () -> run(rc, "EXEC CreateSchema TableName = 'ProcMissing'"));
		// The failure writes no file, so the temporary folder stays empty.
		assertEquals(0, dir.toFile().list().length);
	}

	@Test
	void execOperationRunsRunCommandByName() throws Exception
	{
		raw("SET proctest:o 9");
		// OperationName selects RunCommand, and the other parameters are passed on to it.
		List<List<Object>> rows = run(open(""), "EXEC ExecOperation OperationName = 'RunCommand', CommandLine = 'GET proctest:o'");
		assertEquals(Arrays.asList(Arrays.asList("value"), Arrays.asList("9")), rows);
	}

	@Test
	void flushEmptiesTheDatabase() throws Exception
	{
		// Written on the server's default database, which the connection below does not use.
		raw("SET proctest:kept 1");
		// Database 11 keeps the flush away from other tests' keys.
		RedisConnection3 rc = open("LogicalDatabase=11");
		run(rc, "EXEC RunCommand CommandLine = 'SET proctest:gone 1;SET proctest:gone2 2'");
		run(rc, "EXEC Flush");
		assertEquals(Arrays.asList(Arrays.asList("value"), Arrays.asList("0")), run(rc, "EXEC RunCommand CommandLine = 'DBSIZE'"));
		// The key on the default database survives, so Flush empties only the connection's
		// database.
		assertEquals(":1", raw("EXISTS proctest:kept"));
	}

	@Test
	void errorsOfTheCall() throws Exception
	{
		RedisConnection3 rc = open("");
		// An unknown procedure name.
		assertThrows(DriverException.class, () -> run(rc, "EXEC NoSuchProcedure"));
		// KeyType given without a CommandLine.
		assertThrows(DriverException.class, () -> run(rc, "EXEC RunCommand KeyType = 'AUTO'"));
		// KeyType given without a CommandFile or CommandTable.
		assertThrows(DriverException.class, () -> run(rc, "EXEC RunBatchCommand KeyType = 'AUTO'"));
		// A temp table that no insert created.
		assertThrows(DriverException.class, () -> run(rc, "EXEC RunBatchCommand CommandTable = 'Missing#TEMP'"));
		// A ? marker with no value bound.
		assertThrows(DriverException.class, () -> run(rc, "EXEC RunCommand CommandLine = ?"));
	}
}
