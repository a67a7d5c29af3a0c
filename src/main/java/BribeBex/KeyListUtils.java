package BribeBex;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a list of "name=value" entries as keyed values; names are compared ignoring case and an
 * entry without '=' is a name with an empty value.
 */
final class KeyListUtils {
	private KeyListUtils() {
	}

	private static String nameOf(String entry) {
		int eq = entry.indexOf('=');
		// The name is trimmed, so " Port = 1" has the name "Port"; the value after '=' keeps its
		// spaces.
		return (eq < 0 ? entry : entry.substring(0, eq)).trim();
	}

	/** The value of the first entry with the given name, or null when none has it. */
	public static String getValue(List<String> keys, String name) {
		if (keys == null || name == null) return null;
		for (String entry : keys) {
			if (entry != null && nameOf(entry).equalsIgnoreCase(name)) {
				int eq = entry.indexOf('=');
				// Everything after the first '=' is the value, so "a=b=c" gives "b=c".
				return eq < 0 ? "" : entry.substring(eq + 1);
			}
		}
		return null;
	}

	/** The names of the entries, in list order. */
	public static String[] getNames(List<String> keys) {
		List<String> names = new ArrayList<String>();
		if (keys != null) {
			for (String entry : keys) {
				if (entry != null) names.add(nameOf(entry));
			}
		}
		return names.toArray(new String[names.size()]);
	}
}
