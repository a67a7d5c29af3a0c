package BribeBex;

import java.util.Locale;

/**
 * Static helpers for item attribute names and script options.
 */
public final class MetaUtils {
    private MetaUtils() {
    }

    /** The attribute name taken apart; null for a null or empty name. */
    public static ItemColumn parseColumn(String name) {
        // Null and empty both give null, so callers need only one check.
        if (name == null || name.length() == 0) {
            return null;
        }
        return new ItemColumn(name);
    }

    public static boolean hasOption(String name, ExecOptions options) {
        // A null options object has no options.
        return options != null && options.has(name);
    }

    public static String toUpperCase(String text) {
        // The root locale keeps the case mapping the same whatever the default locale is.
        return text.toUpperCase(Locale.ROOT);
    }
}
