/*
 * Building the block parses each key/value entry of a script element into a format parser. A visit
 * evaluates every parser into a fresh map scope. That scope is chained to the previous one and
 * added to the execution context under the label for the element's type. Visits are bracketed by
 * enter and exit, and errors are reported to the context before they are rethrown.
 */
package BribeBex;

import java.util.Enumeration;
import java.util.HashMap;

/**
 * A KeywordBlock contains one or more simple keywords with arguments.
 */
public class KeywordBlock
implements ValidationCallback
{
	static final EndpointNames aliasKeyword = new EndpointNames("alias", null, null, null);
	
	private ScriptElement definition;
		
	protected HashMap<String, FormatParser> keywords = new HashMap<String, FormatParser>();

	private String keywordName = null;
	protected String label = "";
	
	public KeywordBlock(ScriptElement definition) throws ScriptException
	{
		this.definition = definition;
		// The resolved alias name only appears in parse error messages.
		keywordName = aliasKeyword.resolveName(this.definition);
		
		// The label found for the element's type becomes the entry name passed to addEntry.
		label = (String)LabelTable.getLabels().get(this.definition.getType());
		
		try {
			Enumeration entryEnum = this.definition.entries.elements();
			while (entryEnum.hasMoreElements()) {
				KeywordEntry entry = (KeywordEntry) entryEnum.nextElement();
				
				String keyName = entry.getKey();
				String keyValue = entry.getValue();
				
				FormatParser kp = new FormatParser(keyValue ,this.definition);
				// A repeated key replaces the earlier parser, so the last entry wins.
				keywords.put(keyName, kp);
			}
		} catch (DriverException e) {
			throw new ScriptException(keywordName, "Unable to parse keyword: " + e.getMessage(), this.definition);
		}
	}
		
	@Override
	public void visit(ExecContext ec) throws DriverException {
		ec.setPosition(definition.position);

		ec.enter(this);

		try {
			process(this, ec);
		} catch (DriverException e) {
			ec.onError(this, e);

			throw e;
		} finally {
			// exit runs even when processing fails, so enter and exit stay paired.
			ec.exit(this);
		}
	}

	public static void process(KeywordBlock thisBlock,ExecContext ec) throws DriverException { 
		MapScope prevMapScope = ec.getMapScope(); //prev map scope
		MapScope mapScope = ec.newMapScope();

		Enumeration keys = Settings.keys(thisBlock.keywords);
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			
			//add key as string to map scope
			FormatParser val = thisBlock.keywords.get(key);
			mapScope.put(key,val.evaluate(ec));
		}	
	
		mapScope.setParent(prevMapScope);

		ec.addEntry(thisBlock.label, mapScope, null, null, null);
	}
}
