/*
 * Text helpers: case-insensitive comparison with an optional locale, lower-casing in the root
 * locale, mapping of hash algorithm names and OIDs to one spelling, plus small conversions.
 */
package BribeBex;

import java.util.Locale;

public class TextUtils {
	private static final Locale ROOT_LOCALE;

	public static boolean sameText(final String compare, final String compareTo) {
		return sameTextIn(compare, compareTo, null);
	}

	/**
	 * Both null is a match and one null is not; lengths must agree before any case folding.
	 * Without a locale equalsIgnoreCase decides; with one, the strings match if equal as given,
	 * after lowering, or after upper-casing the lowered forms. Example: Title and TITLE both lower
	 * to title, so they match.
	 */
	public static boolean sameTextIn(final String compare, final String compareTo, final Locale loc) {
		if (compare != null && compareTo != null) {
			final int n1 = compare.length();
			final int n2 = compareTo.length();
			if (n1 == n2) {
				if (loc == null) {
					return compare.equalsIgnoreCase(compareTo);
				}
				if (compare.equals(compareTo)) {
					return true;
				}
				final String lower1 = compare.toLowerCase(loc);
				final String lower2 = compareTo.toLowerCase(loc);
				if (lower1.equals(lower2)) {
					return true;
				}
				final String u1 = lower1.toUpperCase(loc);
				final String u2 = lower2.toUpperCase(loc);
				return u1.equals(u2);
			}
		} else if (compare == null && compareTo == null) {
			return true;
		}
		return false;
	}

	public static String toRootLower(final String s) {
		if (s != null) {
			return s.toLowerCase(TextUtils.ROOT_LOCALE);
		}
		return null;
	}

	public static String normalizeDigest(String algorithm) {
		// Null is treated as empty and returns empty; matching runs on the lowered form, so SHA256
		// becomes sha256 and maps to sha-256.
		algorithm = ((algorithm != null) ? algorithm : "");
		final String m = toRootLower(algorithm);
		String result = null;
		if (m.equals("")) {
			result = "";
		}
		else if (m.equals("sha1") || m.equals("sha-1") || m.equals("1.3.14.3.2.26")) {
			result = "sha1";
		}
		else if (m.equals("md5") || m.equals("1.2.840.113549.2.5")) {
			result = "md5";
		}
		else if (m.equals("sha-256") || m.equals("sha256") || m.equals("2.16.840.1.101.3.4.2.1")) {
			result = "sha-256";
		}
		else if (m.equals("sha-384") || m.equals("sha384") || m.equals("2.16.840.1.101.3.4.2.2")) {
			result = "sha-384";
		}
		else if (m.equals("sha-512") || m.equals("sha512") || m.equals("2.16.840.1.101.3.4.2.3")) {
			result = "sha-512";
		}
		else {
			// Anything outside the listed names throws ErrorCodeException with code 1099.
			if (!m.equals("sha-224") && !m.equals("sha224") && !m.equals("2.16.840.1.101.3.4.2.4")) {
				throw new ErrorCodeException(1099, "Unsupported hash algorithm.");
			}
			result = "sha-224";
		}
		return result;
	}

	static {
		ROOT_LOCALE = new Locale("");
	}

	/** The value as text, or def when it is null. */
	public static String toStringOrDefault(final Object value, final String def) {
		return value == null ? def : value.toString();
	}

	/** The bytes as Base64 text. */
	public static String encode(final byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	public static String toText(final int value) {
		return Integer.toString(value);
	}

	public static boolean isNullOrEmpty(final String text) {
		return text == null || text.isEmpty();
	}
}
