package BribeBex;

import java.util.Hashtable;

/**
 * Sets properties on a script run as its parameters (null values are skipped).
 */
final class PropertyBinder {
	private PropertyBinder() {
	}

	public static void apply(ExecContext context, Hashtable properties) throws DriverException {
		// Keys are turned into text as well, so any key object works.
		for (Object name : properties.keySet()) {
			Object value = properties.get(name);
			// Null values are skipped; others are stored as text, so a number 5 becomes "5".
			if (value != null) {
				context.parameters.put(String.valueOf(name), String.valueOf(value));
			}
		}
	}
}
