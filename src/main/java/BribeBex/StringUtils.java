package BribeBex;

import java.io.File;
import java.util.Locale;

/**
 * Static text and path helpers.
 */
public final class StringUtils {
    private StringUtils() {
    }

    /** The first of the texts that is not null; null when all are. */
    public static String coalesce(String... texts) {
        // Empty strings count as values; only null is skipped.
        for (String t : texts) {
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** "true", "yes", "on" and "1" are true, "false", "no", "off" and "0" false, case ignored; anything else gives the default. */
    public static boolean toBoolean(String text, boolean defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        // Trimmed and lower-cased with Locale.ROOT, so " YES " is true under any default locale.
        switch (text.trim().toLowerCase(Locale.ROOT)) {
            case "true": case "yes": case "on": case "1":
                return true;
            case "false": case "no": case "off": case "0":
                return false;
            default:
                return defaultValue;
        }
    }

    /** The absolute form of the path, with "." and ".." parts resolved. */
    public static String fullPath(String path) {
        // Relative paths resolve against the working directory, and the file need not exist.
        // "a/./b/../c" becomes ".../a/c".
        return new File(path).getAbsoluteFile().toPath().normalize().toString();
    }

    /** The path with '/' as separator and, on Windows, in lower case, so equal paths compare equal. */
    public static String normalize(String path) {
        String p = path.replace(File.separatorChar, '/');
        // Windows is recognised by its '\\' separator. Elsewhere case is kept, since paths there
        // are case-sensitive.
        return File.separatorChar == '\\' ? p.toLowerCase(Locale.ROOT) : p;
    }

    /** The UTF-8 text of count bytes of the array from offset. */
    public static String decode(byte[] bytes, int offset, int count) {
        // Invalid UTF-8 sequences become the replacement character instead of failing.
        return new String(bytes, offset, count, java.nio.charset.StandardCharsets.UTF_8);
    }
}
