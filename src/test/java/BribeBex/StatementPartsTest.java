/*
 * Unit tests that drive three statement internals directly, with no server: parsing a UTC time
 * string that carries its own offset, the filter rewriter's report when a column becomes a
 * literal, and the update count of an updategram run through a stubbed session. Each test builds
 * its inputs in place. The first test changes the JVM-wide default time zone and puts it back in a
 * finally block.
 */
package BribeBex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

/**
 * Statement parts no JDBC job reaches: date parsing, the filter rewriter and updategram blocks.
 */
class StatementPartsTest
{
	@Test
	void explicitOffsetIsKeptWhileLocalDaylightTimeIsInEffect() throws Exception
	{
		TimeZone local = TimeZone.getDefault();
		try
		{
			// Berlin is on UTC+2 in July. The written +0100 must win: 12:00 at +01:00 is 11:00Z,
			// while applying the local summer offset would give 10:00Z.
			TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
			DateTime d = DateTime.parseUtcTime("20240701120000+0100", false);
			assertEquals(Instant.parse("2024-07-01T11:00:00Z"), d.getTime().toInstant());
		}
		finally
		{
			// setDefault affects the whole JVM, so the original zone is restored even when the
			// assertion fails, keeping later tests on it.
			TimeZone.setDefault(local);
		}
	}

	@Test
	void referenceTurnedIntoALiteralCountsAsARewrite() throws Exception
	{
		SqlStatement s = QueryBuilder2.parse("SELECT a FROM t").getStatement();
		// The first select item is replaced by a ColumnReference whose definition is named "a", so
		// the transform below matches it.
		s.getItems().set(0, new ColumnReference(ColumnDefinition.named("a").build(), "a", null, null, null));
		// Column "a" becomes the literal 1 and every other column is returned unchanged; rewrite
		// must report true for this reference-to-literal change.
		ColumnTransform toLiteral = (c, strict) -> "a".equals(c.getName()) ? ColumnDefinition.literalBuilder(1).build() : c;
		assertTrue(new FilterRewriter(false, false).rewrite(Arrays.asList(toLiteral), new QueryBuilder2("SELECT a FROM t", s)));
	}

	@Test
	void eachBatchedSyncBlockIsCountedOnce() throws Exception
	{
		// The proxy answers getChannelContext with an identity lambda and prepareBatch with a stub
		// batch that records each added query and reports 1 for each; every other method returns
		// null.
		CommandSession session = (CommandSession)Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { CommandSession.class },
				(p, m, a) -> m.getName().equals("getChannelContext") ? (ChannelContext)v -> v : !m.getName().equals("prepareBatch") ? null : new BatchStatement() {
					private final List<QueryBuilder2> entries = new ArrayList<QueryBuilder2>();
					public void addBatch(String name, QueryBuilder2 query, ParameterList parameters) { entries.add(query); }
					public int[] getUpdateCounts() { int[] uc = new int[entries.size()]; Arrays.fill(uc, 1); return uc; }
					public Exception getError(int index) { return null; }
				});
		// Each sync block holds two rows in its after section, and the document repeats the block.
		// With the stub's count of 1 per added entry, two blocks of two rows give 4.
		String sync = "<u:sync><u:after><t a=\"1\"/><t a=\"2\"/></u:after></u:sync>";
		UpdategramExecutor executor = new UpdategramExecutor();
		// The session and command fields are set directly, so execute runs on the proxy instead of
		// a live connection.
		executor.session = session;
		executor.command = new CommandSpec(null, "<root xmlns:u=\"" + UpdategramDocument.NAMESPACE + "\">" + sync + sync + "</root>");
		assertEquals(4, executor.execute().getUpdateCount());
	}
}
