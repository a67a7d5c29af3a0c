/*
 * Parses an option list into a read-only map of names to on/off flags; the static parse builds the
 * map and hands it, wrapped, to the private constructor.
 */
package BribeBex;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * Query normalization options, parsed from "+Name,-Name,...": + turns an option on, - off.
 */
public final class NormalizationOptionSet {
	private final Map<String, Boolean> options;

	private NormalizationOptionSet(Map<String, Boolean> options) {
		this.options = options;
	}

	public static NormalizationOptionSet parse(String text) {
		Map<String, Boolean> options = new TreeMap<String, Boolean>(String.CASE_INSENSITIVE_ORDER);
		for (String item : text == null ? new String[0] : text.split(",")) {
			item = item.trim();
			if (item.isEmpty()) continue;
			boolean on = item.charAt(0) != '-';
			// For " +A, -b, c" this gives A on, b off, c on; names ignore case, so a name given
			// twice keeps its last flag.
			String name = item.charAt(0) == '-' || item.charAt(0) == '+' ? item.substring(1) : item;
			options.put(name, on);
		}
		return new NormalizationOptionSet(Collections.unmodifiableMap(options));
	}
}
