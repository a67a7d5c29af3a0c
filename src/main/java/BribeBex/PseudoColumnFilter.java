/*
 * Parses a pseudo-column option made of semicolon-separated name=value1,value2 pairs into one rule
 * per value. It then answers whether a name and value match any rule. A star used as a name or
 * value becomes null and acts as a wildcard.
 */
package BribeBex;

import java.util.ArrayList;
import java.util.List;

public class PseudoColumnFilter {
	private List<PseudoColumnRule> rules;
	
	private PseudoColumnFilter() {
	}
	
	public static PseudoColumnFilter parse(String filter) throws Exception {
		PseudoColumnFilter result = new PseudoColumnFilter();
		result.rules = parseRules(filter);
		return result;
	}
	
	private static List<PseudoColumnRule> parseRules(String filter) throws DriverException {
		// Blank input leaves the rule list null, which makes every matches call return false.
		if(Settings.isBlank(filter)) { return null; }
		
		List<PseudoColumnRule> rules = null;
		// get array of 'name=value1,value2,...' pairs
		String[] pairs = Settings.split(filter, true, ";");
		for(int i=0; i<pairs.length; ++i) {
			// get array of ['name','value1,value2,...']
			String[] nameAndValues = Settings.split(pairs[i], false, "=");
			// A pair that does not split into exactly two parts fails with an error that quotes
			// the whole option.
			if(nameAndValues.length != 2) { 
				throw ErrorFactory.create(ErrorCategory.CORE, 327683, "Invalid value for Pseudo Columns connection option [{0}]. Expected 'name=value' pairs.", new Object[]
						{ filter });
			}
			String name = nameAndValues[0];
			// name and value of '*' means ignore match 
			if(name.equals("*")) { name = null; } 
			
			// get array of [ 'value1', 'value2', ... ]
			String[] values = Settings.split(nameAndValues[1], ',');
			for(int j=0; j<values.length; ++j) {
				String value = values[j];
				if(value.equals("*")) { value = null; }
				PseudoColumnRule rule = new PseudoColumnRule();
				rule.name = name;
				rule.value = value;
				
				// The list is created lazily, so it stays null when no values are produced.
				if(rules == null) { rules = new ArrayList<PseudoColumnRule>(); }
				rules.add(rule);
			}
		}
		return rules;
	}

	public boolean matches(String name, String value) {
		if(rules == null) { return false; }
		
		for(int i=0; i<rules.size(); ++i) {
			PseudoColumnRule rule = rules.get(i);
			// For example, rules from *=a match any name whose value is a, ignoring case, and a
			// null name from the caller matches any rule name.
			if((name == null || rule.name == null || Settings.equalsIgnoreCase(name, rule.name)) &&
				(rule.value == null || Settings.equalsIgnoreCase(value, rule.value))
			) {
				return true;
			}
		}
		return false;
	}
}
