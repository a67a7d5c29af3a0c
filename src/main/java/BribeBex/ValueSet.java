/*
 * Each non-null value clears the flags whose pattern its trimmed text fails to match, and a
 * cleared flag stays cleared; getType then answers from the first flag still set.
 */
package BribeBex;

import java.util.regex.Pattern;

/**
 * The sampled values of one column, reduced to the narrowest type all of them fit: "boolean",
 * "integer", "double", "date", "datetime", else "string".
 */
class ValueSet {
	/**
	 * Nine digits at most keeps any match within int range, so "1234567890" fails this pattern but
	 * still matches DOUBLE.
	 */
	private static final Pattern INTEGER = Pattern.compile("[-+]?\\d{1,9}");
	private static final Pattern DOUBLE = Pattern.compile("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?");
	private static final Pattern DATE = Pattern.compile("\\d{4}-\\d{2}-\\d{2}");
	private static final Pattern DATETIME = Pattern.compile("\\d{4}-\\d{2}-\\d{2}[T ]\\d{2}:\\d{2}(:\\d{2}(\\.\\d+)?)?");
	private boolean bool = true, integer = true, dbl = true, date = true, datetime = true;
	private int count;

	public void add(Object value) {
		if (value == null) return;
		String text = value.toString().trim();
		count++;
		bool &= text.equalsIgnoreCase("true") || text.equalsIgnoreCase("false");
		integer &= INTEGER.matcher(text).matches();
		dbl &= DOUBLE.matcher(text).matches();
		date &= DATE.matcher(text).matches();
		datetime &= DATETIME.matcher(text).matches();
	}

	public String getType() {
		// With no non-null values every flag is still set, so without this check the answer would
		// be "boolean".
		if (count == 0) return "string";
		if (bool) return "boolean";
		if (integer) return "integer";
		if (dbl) return "double";
		if (date) return "date";
		if (datetime) return "datetime";
		return "string";
	}
}
