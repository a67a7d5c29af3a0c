/*
 * Drives a script tag, the JSON writer, the page buffer and scan patterns directly with hand-built
 * contexts, without a connection or server.
 */
package BribeBex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Parts no JDBC job reaches: the script enum tag, the JSON response writer, the page buffer of
 * parallel reads when its producer is interrupted, and scan patterns.
 */
class ScriptPartsTest
{
	@Test
	void enumOverAttributesGivesEachPassItsOwnValues() throws Exception
	{
		ScriptElement element = new ScriptElement("rsb:enum", null);
		// attr="*" makes the tag pass over every attribute of the current item.
		element.attributes.add(new Attribute("attr", "*"));
		List<String> passes = new ArrayList<>();
		ScriptElement child = new ScriptElement("rsb:check", null);
		// Records the attribute name, its values, its 1-based position and its value count, each
		// printed as a list.
		child.handler = (ValidationCallback) c -> passes.add(c.getCurrentItem().getValues("_attr", false) + "="
				+ c.getCurrentItem().getValues("_value", false) + "@" + c.getCurrentItem().getValues("_index", false)
				+ "#" + c.getCurrentItem().getValues("_count", false));
		element.addChild(child);
		ExecContext context = new ExecContext();
		context.getCurrentItem().setAttribute("a", "1");
		context.getCurrentItem().setAttribute("b", "2");
		new EnumTag(element).visit(context);
		// a and b each hold one value, so _count is 1 and _index is 1 then 2.
		assertEquals(List.of("[a]=[1]@[1]#[1]", "[b]=[2]@[2]#[1]"), passes);

		// With expand, each value of a multi-valued attribute is a pass of its own.
		passes.clear();
		element.attributes.add(new Attribute("expand", "true"));
		// addAttribute gives b a second value alongside 2.
		context.getCurrentItem().addAttribute("b", "3");
		new EnumTag(element).visit(context);
		// With expand, b is split into b#1 and b#2, both at position 2 with a count of 2.
		assertEquals(List.of("[a]=[1]@[1]#[1]", "[b#1]=[2]@[2]#[2]", "[b#2]=[3]@[2]#[2]"), passes);
	}

	@Test
	void jsonWithExNonRssWritesOnlyRssAndPlainColumns() throws Exception
	{
		ExecContext context = new ExecContext();
		context.options.add("ex_non_rss");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		context.outputStream = out;
		ResponseContext row = new ResponseContext("row");
		row.setAttribute("rss:title", "t");
		row.setAttribute("other:x", "y");
		row.setAttribute("plain", "p");
		JsonResponseWriter writer = new JsonResponseWriter();
		writer.begin(context);
		writer.writeRow(context, row);
		// other:x is left out while rss:title and plain are written; the text ends after the row
		// because nothing closes the array.
		assertEquals("{\"items\":[{\"rss:title\":\"t\",\"plain\":\"p\"}", out.toString(StandardCharsets.UTF_8));
	}

	@Test
	void interruptedProducerWaitingOnFullBufferStops() throws Exception
	{
		PageBuffer buffer = new PageBuffer(1, new ConnectionContext(null));
		buffer.init(1, new String[] { "a" });
		// A page is taken and released once before the producer starts; the producer's own acquire
		// is then expected to wait.
		buffer.release(buffer.acquire());
		Thread producer = new Thread(() -> {
			try {
				buffer.release(buffer.acquire());
			} catch (DriverException e) {
				// cancelled
			}
		});
		// A daemon thread, so a producer that never stops cannot keep the JVM running.
		producer.setDaemon(true);
		producer.start();
		Thread.sleep(100);
		// The interrupt must end the waiting acquire, which the producer catches as a
		// DriverException.
		producer.interrupt();
		producer.join(2000);
		assertFalse(producer.isAlive());
	}

	@Test
	void clonedScanPatternIsEqualButOwnsItsValues() throws Exception
	{
		ScanPattern pattern = new ScanPattern();
		pattern.setPrefix("user:");
		ScanPattern copy = (ScanPattern) pattern.clone();
		// The copy equals the original and hashes alike, so the set finds it.
		assertTrue(new HashSet<>(List.of(pattern)).contains(copy));
		copy.setPrefix("order:");
		// Changing the copy leaves the original's prefix as it was.
		assertEquals("user:", pattern.getPrefix());
	}
}
