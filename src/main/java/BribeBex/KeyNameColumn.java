package BribeBex;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * How the RedisKey filters of a WHERE clause pick the keys to read: the key names of
 * RedisKey = / IN, or the SCAN pattern of RedisKey LIKE.
 */
class KeyNameColumn {
	private final List<FilterField> fields;

	public KeyNameColumn(List<FilterField> fields) {
		this.fields = fields;
	}

	/**
	 * The keys named by = or IN (those every such filter names, when there are several), in the
	 * order written; null when no such filter is given.
	 */
	public List<String> getKeyNames() {
		LinkedHashSet<String> keys = null;
		for (FilterField field : fields) {
			// Only RedisKey filters that name keys (= or IN) count; LIKE is handled by getPattern.
			if (!field.isKeyName || !field.isPointLookup()) continue;
			LinkedHashSet<String> named = new LinkedHashSet<String>();
			for (String value : field.getValues()) {
				if (value != null) named.add(value);
			}
			// Filters are combined with AND, so their key sets are intersected in the first
			// filter's order. IN (a, b, c) with = b gives [b]; no key in common gives an empty
			// list, not null.
			if (keys == null) keys = named;
			else keys.retainAll(named);
		}
		return keys == null ? null : new ArrayList<String>(keys);
	}

	/** The SCAN MATCH pattern of the first RedisKey LIKE filter, or "*". */
	public String getPattern() {
		for (FilterField field : fields) {
			// A negated or multi-value LIKE is skipped; with no other LIKE the pattern is "*",
			// every key.
			if (field.isKeyName && field.operator == Comparison.LIKE && !field.negated && field.getValues().size() == 1
					&& field.getValues().get(0) != null) {
				return toGlob(field.getValues().get(0));
			}
		}
		return "*";
	}

	/** A LIKE pattern as a Redis glob: % is *, _ is ?, and the glob's own special characters are escaped. */
	static String toGlob(String like) {
		StringBuilder glob = new StringBuilder();
		for (char ch : like.toCharArray()) {
			if (ch == '%') glob.append('*');
			else if (ch == '_') glob.append('?');
			else {
				// Escaped so these characters match themselves: "a*b%" becomes "a\*b*".
				if (ch == '*' || ch == '?' || ch == '[' || ch == ']' || ch == '\\') glob.append('\\');
				glob.append(ch);
			}
		}
		return glob.toString();
	}
}
