package BribeBex;

import java.util.Vector;

/**
 * A parsed script: its top-level elements, whose tags run in order on a context.
 */
public class RsbScriptParser {
	private final Vector<ScriptElement> elements;

	public RsbScriptParser(Vector<ScriptElement> elements) {
		// A null list becomes empty, so run does nothing instead of failing.
		this.elements = elements == null ? new Vector<ScriptElement>() : elements;
	}

	/** Runs the tag of each element (elements without a tag are skipped). */
	public void run(ExecContext context) throws DriverException {
		for (ScriptElement element : elements) {
			if (element.handler instanceof ValidationCallback) {
				// The context's position is moved to each element before its tag runs.
				context.setPosition(element.position);
				((ValidationCallback) element.handler).visit(context);
			}
		}
	}
}
