/*
 * Drives pieces of the driver directly, below the SQL layer. The pieces are a pipeline step sent
 * to the wrong cluster node, a command whose type and arguments are set after construction, and
 * the reply buffer fed by hand. They also include a result iterator whose worker fails or blocks,
 * a session whose request builder throws, and a Kerberos token handed to the authenticator. Each
 * test builds its own objects; only the first needs a running cluster, and the last is skipped
 * when no keytab is set.
 */
package BribeBex;

import static cdata.jdbc.redis.ServerClients.data;
import static cdata.jdbc.redis.ServerClients.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.nio.charset.StandardCharsets;
import java.security.PrivilegedExceptionAction;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;

import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;
import org.junit.jupiter.api.Test;

import cdata.jdbc.redis.KerberosTest;

/**
 * Parts no JDBC job reaches, run on their own: Pipeline's boolean reads against the build's Redis
 * Cluster (redis.clusterPorts), a command built empty, the reply byte queue, ResultIterator's
 * worker, a session's stream requests and GSS token acceptance with the test KDC's user.
 */
class PipelineUnitTest {
	private static final String HOST = System.getProperty("redis.host", "127.0.0.1");

	@Test
	void aRedirectedStepIsSentAgainToItsNodeByExecBooleanAndExecBooleanAlt() throws Exception {
		// The first port is the entry node and the other two are passed as the rest of the
		// cluster.
		String[] ports = System.getProperty("redis.clusterPorts", "7001,7002,7003").split(",");
		try (Connection conn = DriverManager.getConnection("jdbc:redis:Server=" + HOST + ";Port=" + ports[0]
				+ ";EnableCluster=true;ReplicaSet=" + HOST + ":" + ports[1] + "," + HOST + ":" + ports[2])) {
			RedisConnection3 rc = data(conn);
			RowLock lock = rc.getSession();
			String owner = lock.getNodeForSlot(SlotCalculator.getSlot("pipe:1"));
			// Any node but the owner: the second name when the owner is the first, otherwise the
			// first.
			String other = owner.equals(lock.getNodeNames()[0]) ? lock.getNodeNames()[1] : lock.getNodeNames()[0];
			// The same key each round: "a" goes through execBoolean and "b" through
			// execBooleanAlt, so the second read only passes if the other path wrote over the
			// first value.
			for (String value : new String[] { "a", "b" }) {
				// The step goes to a node that does not own the key and gets MOVED.
				CompositeStatement set = new CompositeStatement(-1, lock.getSettings());
				set.addRecord(RedisCommand.CommandType.SET, new String[] { "pipe:1", value });
				Pipeline pipeline = new Pipeline(lock);
				// Sent to a node that does not own the key; the step only succeeds if the pipeline
				// resends it to the owner.
				pipeline.addStep(set, lock.getNodeByName(other).sendCommand(set));
				assertTrue(value.equals("a") ? pipeline.execBoolean() : pipeline.execBooleanAlt());
				// Reads back through the normal SQL route, so the value must be on the owning
				// node.
				assertEquals(Arrays.asList(value), rows(rc, "EXEC RunCommand CommandLine = 'GET pipe:1'"));
			}
			// Removes the key so a later run starts with no value.
			rows(rc, "EXEC RunCommand CommandLine = 'DEL pipe:1'");
		}
	}

	@Test
	void aCommandBuiltEmptyWritesAndCompletesWithTheArgumentsAdded() throws Exception {
		// An anonymous subclass built with no arguments, so type and arguments are only set
		// afterwards.
		BasicCommand get = new BasicCommand() {
		};
		get.type = RedisCommand.CommandType.GET;
		get.addArgs(new String[] { "k" });
		ByteArrayPacketWriter out = new ByteArrayPacketWriter();
		// writeTo returns 1 for the one command written.
		assertEquals(1, get.writeTo(out, new SendOptions(false)));
		// RESP framing: an array of two bulk strings, GET of three bytes and k of one.
		assertEquals("*2\r\n$3\r\nGET\r\n$1\r\nk\r\n", new String(out.toByteArray(), StandardCharsets.UTF_8));
		assertTrue(get.advance());
	}

	@Test
	void eachFinishedPacketIsReadOnce() throws Exception {
		ScanCursor cursor = new ScanCursor(null, () -> false, new BufferAllocator(new BufferPool(64, 128, 256)));
		for (String line : new String[] { "A\r\n", "B\r\n" }) {
			byte[] bytes = line.getBytes(StandardCharsets.UTF_8);
			// Each line is written and then closed as its own packet, so readLine returns them in
			// order without the CRLF.
			cursor.writeBytes(bytes, 0, bytes.length);
			cursor.finishPacket();
		}
		assertEquals("A", cursor.readLine());
		assertEquals("B", cursor.readLine());
		// Nothing is left, and the connection is closed.
		assertThrows(ConnectionException.class, cursor::readLine);
	}

	/**
	 * Makes body the handler of a single rsb:test element, so starting the iterator runs body on
	 * its worker.
	 */
	private static ResultIterator iterator(ValidationCallback body) throws DriverException {
		ScriptElement element = new ScriptElement("rsb:test", null);
		element.handler = body;
		Vector<ScriptElement> elements = new Vector<ScriptElement>();
		elements.add(element);
		return ResultIterator.create(() -> new ExecContext(), new RsbScriptParser(elements), null, null, null, false);
	}

	@Test
	void aFailedIteratorRunsItsScriptOnce() throws Exception {
		AtomicInteger runs = new AtomicInteger();
		ResultIterator failed = iterator(context -> {
			runs.incrementAndGet();
			try {
				Thread.sleep(10000);
			} catch (InterruptedException e) {
				// fail interrupts the worker
			}
		});
		// hasNext(0) starts the worker; the loop then waits until the body is running before
		// failing it.
		failed.hasNext(0);
		while (runs.get() == 0) Thread.sleep(5);
		failed.fail(new DriverException("test", "Failed."));
		// After fail, hasNext returns false within its 200 ms wait.
		assertFalse(failed.hasNext(200));
		// The extra wait would give a restarted script time to run; the count stays 1.
		Thread.sleep(200);
		assertEquals(1, runs.get());

		// A producer that times out on a full queue is stopped at that row.
		AtomicInteger produced = new AtomicInteger();
		CountDownLatch ended = new CountDownLatch(1);
		// An array holder so the body can reach the iterator while it is still being built.
		ResultIterator[] full = new ResultIterator[1];
		full[0] = iterator(context -> {
			try {
				for (int i = 0; i < 3; i++) {
					full[0].onResult(context, new ResponseContext("row"));
					produced.incrementAndGet();
				}
			} finally {
				ended.countDown();
			}
		});
		// A queue of one row and a one-second timeout; nothing reads from it, so the first row
		// fills it.
		full[0].setQueueSize(1);
		full[0].setTimeoutSeconds(1);
		full[0].hasNext(0);
		// The body ends within ten seconds because the second onResult fails once its timeout
		// passes.
		assertTrue(ended.await(10, TimeUnit.SECONDS));
		// The second onResult does not return normally, so the increment after it never runs and
		// only the first row counts.
		assertEquals(1, produced.get());
	}

	@Test
	void aStreamRequestThatCannotBeBuiltFailsTheSession() {
		// The request builder always throws, so any stream request the session builds fails.
		SortKey session = new SortKey(0L, new ArrayList<String>(), "Redis", (request, fields, values, context) -> {
			throw new DriverException("test", "Cannot build.");
		}, null, new ConnectionConfig("test"));
		session.queueStream(1L, Arrays.asList("f"), Arrays.asList("v"));
		// Queuing did not throw; nextResult rethrows the builder's exception with its message
		// unchanged.
		assertEquals("Cannot build.", assertThrows(DriverException.class, session::nextResult).getMessage());
	}

	@Test
	@SuppressWarnings("removal")
	void gssAuthenticatorAcceptsATokenWithTheLoginsKey() throws Exception {
		// Skipped, not failed, when no keytab property is set.
		assumeTrue(System.getProperty("kerberos.keytab") != null, "no test KDC: .ci/run starts one");
		LoginContext login = KerberosTest.login();
		GSSManager manager = GSSManager.getInstance();
		// The test user asks a ticket for itself, which its own key accepts.
		GSSName user = manager.createName(System.getProperty("kerberos.principal"), GSSName.NT_USER_NAME);
		// initSecContext runs inside the login's subject so its credentials are used, and empty
		// input gives the first token.
		byte[] token = Subject.doAs(login.getSubject(), (PrivilegedExceptionAction<byte[]>) () -> manager
				.createContext(user, new Oid("1.2.840.113554.1.2.2"), null, GSSContext.DEFAULT_LIFETIME).initSecContext(new byte[0], 0, 0));
		GssAuthenticator authenticator = new GssAuthenticator();
		authenticator.setLoginContext(login);
		// The authenticator holds the same login, so its key can read a ticket issued to that
		// user.
		authenticator.acceptToken(token);
		assertTrue(authenticator.isEstablished());
	}
}
