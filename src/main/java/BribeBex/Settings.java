package BribeBex;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Static helpers shared across the driver, and the settings kept per platform.
 */
public final class Settings {
    /**
     * ConcurrentHashMap, so apply and current may run on different threads. It holds no null
     * values or keys, hence apply removes on a null value, and a null platform throws.
     */
    private static final Map<String, Object> platformSettings = new ConcurrentHashMap<>();

    private Settings() {
    }

    /** The settings kept for the platform this JVM runs on, or null when none were applied. */
    public static Object current() {
        // Only settings stored under exactly this JVM's os.name value are found.
        return platformSettings.get(System.getProperty("os.name", ""));
    }

    /** Keeps the given settings for the named platform; null removes them. */
    public static void apply(String platform, Object value) {
        if (value == null) platformSettings.remove(platform);
        else platformSettings.put(platform, value);
    }

    /** True when the text is null or empty. */
    public static boolean isNullOrEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** True when the text is null or empty. */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** True when text contains part, case ignored. */
    public static boolean containsIgnoreCase(String text, String part) {
        // Locale.ROOT keeps lower-casing independent of the default locale, such as Turkish dotted
        // I. A null text or part throws.
        return text.toLowerCase(java.util.Locale.ROOT).contains(part.toLowerCase(java.util.Locale.ROOT));
    }

    /** True when text contains part, case included. */
    public static boolean contains(String text, String part) {
        return text.contains(part);
    }

    /** True when text contains part, case ignored. */
    public static boolean matches(String text, String part) {
        return containsIgnoreCase(text, part);
    }

    /** True when both texts are null, or equal with case ignored. */
    public static boolean textEquals(String a, String b) {
        // Unlike namesMatch, two nulls count as equal here.
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /** The keys of the map. */
    public static java.util.Enumeration keys(Map map) {
        return java.util.Collections.enumeration(map.keySet());
    }

    /** True when both names are given and equal, ignoring case. */
    public static boolean namesMatch(String a, String b) {
        // A null never matches, not even another null.
        return a != null && b != null && a.equalsIgnoreCase(b);
    }

    /** The message of an error, or its class name when it has none. */
    public static String describeError(Throwable error) {
        return error.getMessage() != null ? error.getMessage() : error.getClass().getName();
    }

    /** True when the text is null or only white space. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** Splits at each delimiter and trims the parts; dropEmpty leaves out parts that are empty. */
    public static String[] split(String text, boolean dropEmpty, String delimiter) {
        java.util.List<String> parts = new java.util.ArrayList<>();
        // Pattern.quote makes the delimiter literal, and limit -1 keeps trailing empty parts.
        // Example: split(" a, ,b ", true, ",") gives [a, b].
        for (String part : text.split(java.util.regex.Pattern.quote(delimiter), -1)) {
            part = part.trim();
            if (!dropEmpty || !part.isEmpty()) parts.add(part);
        }
        return parts.toArray(new String[0]);
    }

    public static String[] split(String text, char delimiter) {
        return split(text, false, String.valueOf(delimiter));
    }

    // Text and number helpers of the connection layer.

    public static final String LINE_SEPARATOR = "\n";

    /**
     * toCertType returns an index into this array, so the order is meaningful: USER is 0, PFXFILE
     * is 2.
     */
    private static final String[] CERT_TYPES = { "USER", "MACHINE", "PFXFILE", "PFXBLOB", "JKSFILE", "JKSBLOB",
            "PEMKEY_FILE", "PEMKEY_BLOB", "PUBLIC_KEY_FILE", "PUBLIC_KEY_BLOB", "SSHPUBLIC_KEY_FILE",
            "SSHPUBLIC_KEY_BLOB", "P7BFILE", "PPKFILE", "XMLFILE", "XMLBLOB", "BCFKSFILE", "BCFKSBLOB", "PPKBLOB" };

    /** Compares ignoring case; two nulls are equal. */
    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /** The SQL name of a function object: its class name without "Function", in upper case. */
    public static String nameOf(Object function) {
        String name = function.getClass().getSimpleName();
        // The length check leaves a class named just Function as "FUNCTION"; UpperFunction gives
        // "UPPER".
        if (name.endsWith("Function") && name.length() > "Function".length())
            name = name.substring(0, name.length() - "Function".length());
        return name.toUpperCase();
    }

    /** True when the text is a whole number that fits an int. */
    public static boolean isInteger(String text) {
        if (text == null) return false;
        try {
            // Trimmed, so " 42 " counts; "2147483648" overflows int and gives false.
            Integer.parseInt(text.trim());
            return true;
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    public static int toInt(String text) {
        // Throws NumberFormatException on text that is not an int, and NullPointerException on
        // null.
        return Integer.parseInt(text.trim());
    }

    public static boolean contains(String[] items, String item, boolean ignoreCase) {
        for (String candidate : items) {
            if (ignoreCase ? equalsIgnoreCase(candidate, item) : java.util.Objects.equals(candidate, item)) return true;
        }
        return false;
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        return text != null && prefix != null && text.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }

    /** The text, or def when it is null or empty. */
    public static String orDefault(String text, String def) {
        return isNullOrEmpty(text) ? def : text;
    }

    /** The integer in the text, or def when there is none. */
    public static int toInt(String text, int def) {
        if (text == null) return def;
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static int parseInt(String text, int def) {
        return toInt(text, def);
    }

    public static short toShort(String text, short def) {
        int value = toInt(text, def);
        // Out-of-range values fall back to def instead of wrapping: 40000 gives def, not -25536.
        return value < Short.MIN_VALUE || value > Short.MAX_VALUE ? def : (short) value;
    }

    /** true/yes/on/1 or false/no/off/0, ignoring case; def for anything else. */
    public static boolean toBoolean(String text, boolean def) {
        if (text == null) return def;
        String value = text.trim().toLowerCase();
        if (value.equals("true") || value.equals("yes") || value.equals("on") || value.equals("1")) return true;
        if (value.equals("false") || value.equals("no") || value.equals("off") || value.equals("0")) return false;
        return def;
    }


    public static String intToString(int value) {
        return Integer.toString(value);
    }

    public static String toText(int value) {
        return Integer.toString(value);
    }

    public static String formatInt(int value) {
        return Integer.toString(value);
    }

    /** Upper case, the form names are kept under. */
    public static String toKey(String name) {
        return name == null ? null : name.toUpperCase();
    }

    public static String normalizeName(String name) {
        return toKey(name);
    }

    /** The position of the type in the certificate store types (USER, MACHINE, PFXFILE, ...), 0 when unknown. */
    public static int toCertType(String type) {
        for (int i = 0; type != null && i < CERT_TYPES.length; i++) {
            if (CERT_TYPES[i].equalsIgnoreCase(type.trim())) return i;
        }
        return 0;
    }

    /** As split; null gives null. */
    public static String[] splitList(String text, boolean trim, String separator) {
        // trim is passed as split's dropEmpty flag: parts are always trimmed, and true drops empty
        // ones.
        return text == null ? null : split(text, trim, separator);
    }

    public static String[] splitOn(String text, char separator) {
        return split(text, true, String.valueOf(separator));
    }

    /** Splits at the first separator into name and value; one part when there is none. */
    public static String[] splitPair(String text, String separator) {
        int at = text.indexOf(separator);
        if (at < 0) return new String[] { text.trim() };
        // Only the first separator splits: "a=b=c" gives ["a", "b=c"]. Null text throws.
        return new String[] { text.substring(0, at).trim(), text.substring(at + separator.length()).trim() };
    }

    /** Fills {0}-style placeholders. */
    public static String format(String pattern, Object[] args) {
        // Single quotes are doubled so MessageFormat prints them instead of treating them as
        // quoting; "{0}'s" keeps its apostrophe.
        return java.text.MessageFormat.format(pattern.replace("'", "''"), args);
    }


    /** The message of an error, or its class name when it has none. */
    public static String getMessage(Throwable error) {
        return error.getMessage() != null ? error.getMessage() : error.getClass().getName();
    }

    public static String getErrorMessage(Throwable error) {
        return getMessage(error);
    }

    public static String errorMessage(Throwable error) {
        return getMessage(error);
    }

    /** The text in double quotes, with quotes and backslashes in it escaped. */
    public static String quoteString(String text) {
        // Backslashes are doubled first, so the backslashes added before quotes are not doubled
        // again. Null throws.
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** With decode set, backslash escapes (\\n, \\t, \\", ...) are decoded; otherwise the text is kept. */
    public static String unescape(String text, boolean decode) {
        if (text == null || !decode) return text;
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Only n, r and t are translated; any other escaped character is kept without its
            // backslash, and a final lone backslash is kept.
            if (c == '\\' && i + 1 < text.length()) {
                char next = text.charAt(++i);
                out.append(next == 'n' ? '\n' : next == 'r' ? '\r' : next == 't' ? '\t' : next);
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    public static String normalizeString(String text, boolean decode) {
        return unescape(text, decode);
    }

    /** The text as a boolean ("true", "yes", "1", "on", case ignored), or the default when null or empty. */
    public static boolean parseBoolean(String text, boolean defaultValue) {
        // Unlike toBoolean, unrecognised text gives false, not the default.
        if (text == null || text.trim().isEmpty()) return defaultValue;
        String t = text.trim();
        return t.equalsIgnoreCase("true") || t.equalsIgnoreCase("yes") || t.equals("1") || t.equalsIgnoreCase("on");
    }

    /** The UTF-8 bytes of the text; null gives an empty array. */
    public static byte[] toBytes(String value) {
        return value == null ? new byte[0] : value.getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    /** The text of UTF-8 bytes; null gives an empty string. */
    public static String bytesToString(byte[] value) {
        return value == null ? "" : new String(value, java.nio.charset.StandardCharsets.UTF_8);
    }

    public static byte[] copyOf(byte[] value) {
        return value == null ? null : value.clone();
    }

    public static byte[] copyRange(byte[] value, int offset, int length) {
        // An end beyond the array pads with zero bytes; a negative length or an offset past the
        // end throws.
        return java.util.Arrays.copyOfRange(value, offset, offset + length);
    }

    /** Splits on the literal separator; trailing empty parts are dropped, as String.split does. */
    public static String[] split(String text, String separator) {
        // With no limit, trailing empty parts vanish: "a,b,," gives [a, b].
        return text.split(java.util.regex.Pattern.quote(separator));
    }

    /** Splits on the literal separator, trimming each part when trim is set. */
    public static String[] split(String text, String separator, boolean trim) {
        return split(text, separator, false, trim);
    }

    /** Splits on the literal separator; keepEmpty keeps empty parts (trailing ones too). */
    public static String[] split(String text, String separator, boolean keepEmpty, boolean trim) {
        java.util.List<String> parts = new java.util.ArrayList<>();
        for (String part : text.split(java.util.regex.Pattern.quote(separator), -1)) {
            if (trim) part = part.trim();
            // Empty is judged after trimming when trim is set, so with trim "a, ,b" gives [a, b]
            // unless keepEmpty is set.
            if (keepEmpty || !part.isEmpty()) parts.add(part);
        }
        return parts.toArray(new String[0]);
    }

    /** Lower-case hex digits, two a byte. */
    public static String toHex(byte[] value) {
        StringBuilder hex = new StringBuilder();
        // The masks stop sign extension: byte -1 gives "ff", and 10 gives "0a".
        for (byte b : value) hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        return hex.toString();
    }

    /** Packs the bytes big-endian into a long; with more than 8 bytes the last 8 remain. */
    public static long toLong(byte[] value, int offset, int length) {
        long result = 0;
        // & 0xff keeps negative bytes from setting the high bits; {0x01, 0x02} gives 258. Bytes
        // before the last 8 are shifted out.
        for (int i = offset; i < offset + length; i++) result = (result << 8) | (value[i] & 0xff);
        return result;
    }

    /** The value of a hex number (up to 16 digits). */
    public static long parseHex(String hex) {
        // The unsigned parse takes all 64 bits: 16 f digits give -1. A 0x prefix is not accepted.
        return Long.parseUnsignedLong(hex.trim(), 16);
    }

    /** The UTF-8 text of length bytes of the array from offset. */
    public static String bytesToString(byte[] value, int offset, int length) {
        return value == null ? "" : new String(value, offset, length, java.nio.charset.StandardCharsets.UTF_8);
    }

    /** The text as an int, or def when it is not one. */
    public static int toIntOr(String text, int def) {
        return toInt(text, def);
    }

    /** The text as a double ("inf" and "-inf" as Redis writes them), or def when it is not one. */
    public static double parseDouble(String text, double def) {
        if (text == null) return def;
        String t = text.trim();
        // Accepted case-insensitively; any other text goes to Double.parseDouble.
        if (t.equalsIgnoreCase("inf") || t.equalsIgnoreCase("+inf")) return Double.POSITIVE_INFINITY;
        if (t.equalsIgnoreCase("-inf")) return Double.NEGATIVE_INFINITY;
        try {
            return Double.parseDouble(t);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Waits on the monitor, which the caller holds, for up to millis milliseconds. */
    public static void waitOn(Object monitor, int millis) {
        try {
            // The caller must hold the monitor, or wait throws IllegalMonitorStateException.
            // millis 0 waits until notified.
            monitor.wait(millis);
        } catch (InterruptedException e) {
            // The interrupt flag is restored so callers still see it; the wait just ends early.
            Thread.currentThread().interrupt();
        }
    }

	/** The system property, or def when it is unset. */
	public static String getProperty(String name, String def) {
		return System.getProperty(name, def);
	}
}
